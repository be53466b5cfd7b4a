package com.melrador.logics.contacts.logics.t9;

import java.util.HashMap;
import java.util.Map;

import cn.tinkling.t9.T9SearchSupport;

/**
 * The contacts' names by their T9 keys: a prefix tree with one keypad digit on each edge. Every
 * node remembers the first name added below it, so the digits typed so far find a name.
 */
public class Trie
{
    private static Trie s_Instance;

    private final Map<Character, Trie> m_Children = new HashMap<>();
    private String m_Word;

    public static synchronized Trie getInstance()
    {
        if (s_Instance == null)
        {
            s_Instance = new Trie();
        }
        return s_Instance;
    }

    public synchronized void add(String word)
    {
        Trie node = this;
        for (char digit : T9SearchSupport.buildT9Key(word).toCharArray())
        {
            if (node.m_Word == null)
            {
                node.m_Word = word;
            }
            Trie child = node.m_Children.get(digit);
            if (child == null)
            {
                child = new Trie();
                node.m_Children.put(digit, child);
            }
            node = child;
        }
        if (node.m_Word == null)
        {
            node.m_Word = word;
        }
    }

    /** The first name added whose key starts with these digits, or null. */
    public synchronized String getWord(String digits)
    {
        Trie node = this;
        for (char digit : digits.toCharArray())
        {
            node = node.m_Children.get(digit);
            if (node == null)
            {
                return null;
            }
        }
        return node.m_Word;
    }
}
