/*
 * Wraps the Trie from Trie.getInstance. PrepareContactsNames loads names into it and GetWord
 * queries it, and both swallow exceptions, so GetWord returns null on failure. The private helpers
 * trigger garbage collection and measure used memory.
 */
package com.melrador.logics.contacts.logics.t9;

import java.util.List;

public class T9Dictionary {

    private static final Runtime s_runtime = Runtime.getRuntime();

    public static void PrepareContactsNames(List<String> contactsNamesList)
    {
        Trie t = Trie.getInstance();
        for(String contactName : contactsNamesList)
        {
            // An exception for one name is dropped so the remaining names are still added.
            try {
                t.add(contactName);
            } catch (Exception ex) {}
        }
    }

    public static String GetWord(String relevantKey)
    {
        String res = null;
        try {
            Trie t = Trie.getInstance();
            res = t.getWord(relevantKey);
        } catch (Exception ex) {}

        return res;
    }

    private static void runGC()
    {
        // It helps to call Runtime.gc()
        // using several method calls:
        for (int r = 0; r < 4; ++r)
            _runGC();
    }

    /**
     * Repeats finalization and gc until used memory stops falling or 1000 rounds pass. usedMem2
     * starts at Long.MAX_VALUE so the first round always runs.
     */
    private static void _runGC()
    {
        try {
            long usedMem1 = usedMemory(), usedMem2 = Long.MAX_VALUE;
            for (int i = 0; (usedMem1 < usedMem2) && (i < 1000); ++i)
            {
                s_runtime.runFinalization();
                s_runtime.gc();
                Thread.currentThread().yield();

                usedMem2 = usedMem1;
                usedMem1 = usedMemory();
            }
        } catch (Exception ex) {}
    }

    private static long usedMemory()
    {
        return s_runtime.totalMemory() - s_runtime.freeMemory();
    }
}
