/*
 * Stand-in for IBM's XML parser for Java (no registry serves it): the DOM parser that
 * XMLServlet builds; the work is done by NonValidatingDOMParser.
 */
package com.ibm.xml.parsers;

public class DOMParser extends NonValidatingDOMParser {
}
