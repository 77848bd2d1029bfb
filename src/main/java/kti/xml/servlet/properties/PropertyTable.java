/*
 * Maps property names to PropertyContainer records of value and origin, alongside public context
 * references (session, connection, pool, class data) that travel with the table.
 */
package kti.xml.servlet.properties;

import java.sql.Connection;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.servlet.http.HttpSession;

import kti.xml.servlet.utils.ConnectionPool;

import xvrml.tags.XVRMLClass;

public class PropertyTable
{
    public Hashtable pt;
    public Hashtable classCollection;
    public Hashtable currentClassAttribCollection;

    public XVRMLClass currentClass;

    public boolean isClassContext=false;

    public Connection conn;
    public ConnectionPool connectionPool;
    public Object browser;
    public Object idGroups;
    public Object namedNodes;
    public Object rootNode;

    public HttpSession session;

    public PropertyTable()
    {
        this(new Hashtable());
    }

    /**
     * The given Hashtable is used as is, so anyone else holding it sees the changes.
     */
    public PropertyTable(Hashtable table)
    {
        pt=table;
    }

    public PropertyTable cloneProperties()
    {
        // Context fields are copied by reference and only the map is new, filled entry by entry;
        // later setProperty or removeProperty on either copy leaves the other untouched, though
        // both share the existing container objects.
        PropertyTable pht=new PropertyTable();
        pht.session=session;
        pht.classCollection=classCollection;
        pht.currentClassAttribCollection=currentClassAttribCollection;
        pht.currentClass=currentClass;
        pht.isClassContext=isClassContext;
        pht.conn=conn;
        pht.connectionPool=connectionPool;
        pht.browser=browser;
        pht.idGroups=idGroups;
        pht.namedNodes=namedNodes;
        pht.rootNode=rootNode;
        Enumeration e=pt.keys();
        while (e.hasMoreElements())
        {
            Object o=e.nextElement();
            pht.pt.put(o,pt.get(o));
        }
        return pht;
    }

    public Object getProperty(Object name)
    {
        PropertyContainer pc=(PropertyContainer) pt.get(name);
        // A missing name and a stored null value both give null; getPropertyOrigin tells them
        // apart by returning -1 for a missing name.
        if (pc==null) return null;
        return pc.value;
    }

    public Enumeration getPropertyKeys()
    {
        return pt.keys();
    }

    public Enumeration getPropertyNames()
    {
        return pt.keys();
    }

    public int getPropertyOrigin(Object name)
    {
        PropertyContainer pc=(PropertyContainer) pt.get(name);
        if (pc==null) return -1;
        return pc.origin;
    }

    public void removeProperty(Object name)
    {
        pt.remove(name);
    }

    public Object setProperty(Object name,Object value,int origin)
    {
        // Wrapping the value in a container lets null be stored, which a bare Hashtable would
        // reject; the previous container, not its value, is returned.
        PropertyContainer pc=new PropertyContainer(value,origin);
        return pt.put(name,pc);
    }
}
