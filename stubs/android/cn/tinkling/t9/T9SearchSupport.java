// Stand-in for the T9 search of the library's sample (cn.tinkling.t9), which no registry serves here. A
// name's key has one keypad digit for each of its characters (letters 2-9, digits as they are, anything
// else a space), so a match in the key is a match at the same place in the name. The digits typed match
// a contact where they stand in the key at the start of a word, else anywhere; earlier matches come first.
package cn.tinkling.t9;

import com.melrador.logics.contacts.logics.ContactModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class T9SearchSupport
{
	private static final String KEYPAD = "22233344455566677778889999";

	public static class ContactModelWithMatching
	{
		public ContactModel contactModel;
		public T9MatchInfo nameMatch;
	}

	public static String buildT9Key(String name)
	{
		StringBuilder key = new StringBuilder(name.length());
		for (char c : name.toLowerCase().toCharArray())
		{
			key.append(c >= 'a' && c <= 'z' ? KEYPAD.charAt(c - 'a') : Character.isDigit(c) ? c : ' ');
		}
		return key.toString();
	}

	public static List<ContactModelWithMatching> filter(List<ContactModel> contacts, String digits)
	{
		List<ContactModelWithMatching> matches = new ArrayList<>();
		if (contacts == null)
		{
			return matches;
		}
		for (ContactModel contact : contacts)
		{
			String key = contact.t9Key != null ? contact.t9Key : contact.DisplayName == null ? "" : buildT9Key(contact.DisplayName);
			int start = -1;
			for (int at = key.indexOf(digits); at >= 0 && start < 0; at = key.indexOf(digits, at + 1))
			{
				if (at == 0 || key.charAt(at - 1) == ' ')
				{
					start = at;
				}
			}
			if (start < 0)
			{
				start = key.indexOf(digits);
			}
			if (start >= 0)
			{
				ContactModelWithMatching match = new ContactModelWithMatching();
				match.contactModel = contact;
				match.nameMatch = new T9MatchInfo(start, digits.length(), null);
				matches.add(match);
			}
		}
		Collections.sort(matches, new Comparator<ContactModelWithMatching>()
		{
			@Override
			public int compare(ContactModelWithMatching a, ContactModelWithMatching b)
			{
				return Integer.compare(a.nameMatch.start(), b.nameMatch.start());
			}
		});
		return matches;
	}
}
