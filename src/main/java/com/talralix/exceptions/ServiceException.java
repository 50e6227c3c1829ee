package com.talralix.exceptions;

/**
 *
 * Service exception carrying an optional fault code and resource bundle.
 *
 */
public class ServiceException extends Exception {

	private String faultCode = null;
	private String resourceBundle = null;
	/**
	 * Defaults to true; only constructors taking a boolean can turn logging off.
	 */
	private boolean isLogEnabled = true;

	/**
	 * Constructor.
	 *
	 * @param message exception message
	 */
	public ServiceException(String message) {
		super(message);
	}

	/**
	 * Constructor.
	 *
	 * @param isLogEnabled log exception
	 */
	public ServiceException(boolean isLogEnabled) {
		// Message, cause, fault code and resource bundle all stay null here.
		this.isLogEnabled = isLogEnabled;
	}

	/**
	 * Constructor.
	 *
	 * @param message exception message
	 * @param faultCode fault code
	 */
	public ServiceException(String message, String faultCode) {
		super(message);
		this.faultCode = faultCode;
	}

	/**
	 * Constructor.
	 *
	 * @param faultCode fault code
	 * @param message fault message
	 * @param cause cause
	 */
	public ServiceException(String faultCode,  String message, Throwable cause) {
		// Argument order differs: fault code comes first here, but second in the (message,
		// faultCode) constructors.
		super(message, cause);
		this.faultCode = faultCode;
	}
	
	/**
	 * Constructor.
	 * 
	 * @param faultCode fault code
	 * @param cause cause
	 */
	public ServiceException(String faultCode,  Throwable cause) {
		// Throwable(cause) sets the message to cause.toString(), or to null when cause is null.
		super(cause);
		this.faultCode = faultCode;
	}

	/**
	 * Constructor.
	 *
	 * @param message message
	 * @param isLogEnabled log exception
	 */
	public ServiceException(String message, boolean isLogEnabled) {
		// Chains to the message-only constructor, so faultCode and resourceBundle stay null.
		this(message);
		this.isLogEnabled = isLogEnabled;
	}

	/**
	 * Constructor.
	 *
	 * @param message fault message
	 * @param faultCode fault code
	 * @param isLogEnabled log exception
	 */
	public ServiceException(String message, String faultCode, boolean isLogEnabled) {
		this(message, faultCode);
		this.isLogEnabled = isLogEnabled;
	}
	
	/**
	 * Constructor.
	 *
	 * @param message fault message
	 * @param faultCode fault code
	 * @param resourceBundle the resource bundle of the fault code
	 */
	public ServiceException(String message, String faultCode, String resourceBundle) {
		this(message, faultCode);
		this.resourceBundle = resourceBundle;
	}

	/**
	 * Constructor.
	 * 
	 * @param message fault message
	 * @param faultCode fault code
	 * @param resourceBundle the resource bundle of the fault code
	 * @param isLogEnabled log exception
	 */
	public ServiceException(String message, String faultCode, String resourceBundle, boolean isLogEnabled ) {
		this(message, faultCode, isLogEnabled);
		this.resourceBundle = resourceBundle;
	}

	/**
	 * @return the faultCode
	 */
	public String getFaultCode() {
		return faultCode;
	}
	
	/**
	 * @return the resourceBundle
	 */
	public String getResourceBundle() {
		return resourceBundle;
	}

	/**
	 * @param faultCode the faultCode to set
	 */
	public void setFaultCode(String faultCode) {
		// faultCode is the only field that can change after construction.
		this.faultCode = faultCode;
	}

	/**
	 * @return the isLogEnabled
	 */
	public boolean isLogEnabled() {
		return isLogEnabled;
	}
}
