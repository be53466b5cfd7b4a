// Stand-in for the T9 search library's match (cn.tinkling.t9), which no registry serves here: where a
// typed digit string matched a name, as a start and a length in the name; the matches chain with next().
package cn.tinkling.t9;

public class T9MatchInfo
{
	private final int m_Start;
	private final int m_Length;
	private final T9MatchInfo m_Next;

	T9MatchInfo(int start, int length, T9MatchInfo next)
	{
		m_Start = start;
		m_Length = length;
		m_Next = next;
	}

	public int start()
	{
		return m_Start;
	}

	public int length()
	{
		return m_Length;
	}

	public T9MatchInfo next()
	{
		return m_Next;
	}
}
