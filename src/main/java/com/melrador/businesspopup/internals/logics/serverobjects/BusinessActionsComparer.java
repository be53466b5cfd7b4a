/*
 * Orders business popup actions by BPAction_Priority, so a sort using this comparator puts lower
 * priority values first.
 */
package com.melrador.businesspopup.internals.logics.serverobjects;

import com.melrador.businesspopup.internals.logics.businessmodel.businessactions.BaseBusinessPopupAction;

import java.util.Comparator;

public class BusinessActionsComparer implements Comparator<BaseBusinessPopupAction>

{

	@Override
	public int compare(BaseBusinessPopupAction lhs, BaseBusinessPopupAction rhs) 
	{
		// For example, priorities 1 and 3 give -1, so the priority-1 action sorts first; equal
		// priorities give 0.
		if (lhs.BPAction_Priority < rhs.BPAction_Priority)
			return -1;
		else if (lhs.BPAction_Priority > rhs.BPAction_Priority)
			return 1;
		else
			return 0;
	}

}
