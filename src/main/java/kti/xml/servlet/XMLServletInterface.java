/*
 * Declares two void methods that each receive a ServletOutputStream.
 */
package kti.xml.servlet;

import javax.servlet.ServletOutputStream;

public interface XMLServletInterface {
  public abstract void servletInfo(ServletOutputStream out);
  public abstract void servletHistory(ServletOutputStream out);
}
