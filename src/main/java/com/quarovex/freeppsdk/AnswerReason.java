package com.quarovex.freeppsdk;

/**
 * Reasons for answering a call.
 */
public interface AnswerReason
{
	
	/**
	 * Normal answer of a call.
	  */
    public static final int CALL_REASON_ANSWER_NORMAL = 0;
    
    /**
	 * Answer when resuming a call.
	  */
    public static final int CALL_REASON_ANSWER_RESUME = 1;
}
