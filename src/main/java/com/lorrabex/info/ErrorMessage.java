package com.lorrabex.info;

/**
 *Error with custom message;
 */
class ErrorMessage extends ErrorBase {


	private static final String message = "";

	@Override
	public String getMessage() {
		return message;
	}
}
