/*
 * Declares two public static final String constants for use by name.
 */
package kti.xml.servlet.evaluator;

public class EConstants {
	public static final String NotDefinedVariableValue="_UNDEF_VARIABLE";
	public static final String EndocedAphostrophConstant="__EnAp45235_pletnfrcg";
}
