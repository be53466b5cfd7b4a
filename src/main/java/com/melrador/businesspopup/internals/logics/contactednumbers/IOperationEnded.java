package com.melrador.businesspopup.internals.logics.contactednumbers;

/**
 * Listener for method operation, to make it easy ot write asyc code.
 */
public interface IOperationEnded {
    enum OperationEndType{
        Failed,
        NotHandled,
        Handled,
    }

    void OperationEnded(OperationEndType operationEndType);
}
