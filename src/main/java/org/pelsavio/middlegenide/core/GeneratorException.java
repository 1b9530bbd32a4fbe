/*
 * Checked exception for generation steps that carries either a plain message or a wrapped cause.
 */
package org.pelsavio.middlegenide.core;

public class GeneratorException extends Exception {

	/**
	 * Constructor for GeneratorException.
	 */
	public GeneratorException(String message) {
		super(message);
	}
	
	public GeneratorException(Exception ex) {
		super(ex);
	}
}
