package kti.xml.servlet.tags;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import kti.xml.servlet.utils.Functions;

public class General extends XMLTag {

	/** 
	 * <CONNECT></CONNECT>
	 * Esta funcion represanta al tag:
	 * <BR>&lt;CONNECT CONNECTION_STRING="" CONNECTION_DRIVER=""&gt;hola mundo tdl&lt;/CONNECT&gt;
	 * <BR>
	 * Acerca la implementacion:
	 * <BR>
	 * Se accesa las var. globales CONNECTION_STRING y CONNECTION_DRIVER y a partir de ellos y si, existen,
	 * los atributos CONNDBPROP_* de conexion del template.
	 * Libera la conexion anterior (si existia) y finalmente returna "".
	 */
	public String CONNECT() {
		String connection = getStringAttrValue("CONNECTION_STRING");
		String driver = getStringAttrValue("CONNECTION_DRIVER");
		Properties props = new Properties();
		for (Enumeration en = localProperties.getPropertyKeys();en.hasMoreElements();){
			String propName = (String)en.nextElement();
			if ( propName.startsWith("CONNDBPROP_") ){
				String propValue = (String)localProperties.getProperty(propName);
				props.put(propName.substring(propName.indexOf('_')+1),propValue);
			}
		}
		Connection old = getConnection();
		try{
			setConnection( localProperties.connectionPool.getConnection(connection,driver,props) );
		}catch ( Exception e){
			kti.xml.servlet.utils.ExceptionHandler.handleException(e, "CONNECT");
			return "";
		}
		if ( old != null ){
			localProperties.connectionPool.releaseConnection(old);
		}
		return "";
	}
	/** 
	 * <DOCUMENT></DOCUMENT>
	 * Esta funcion represanta al tag:
	 * <BR>&lt;DOCUMENT&gt;hola mundo tdl&lt;/DOCUMENT&gt;
	 * <BR>
	 * Acerca la implementacion:
	 * <BR>
	 * Se accesa al objeto que llamo esta funcion (publica) y se le pide que
	 * continue el procesado en sus hijos.
	 */
	public String DOCUMENT() {
		return parseChildren();
	}
	/** 
	 * <ELSE></ELSE>
	 * Esta funcion represanta al tag:
	 * <BR>&lt;ELSE&gt;hola mundo tdl&lt;/ELSE&gt;
	 * <BR>
	 * Acerca la implementacion:
	 * <BR>
	 * Ver el tag "IF"
	 */
	public String ELSE() {
		if (getIntAttrValue("IFLEVELCONDITION" + getIntAttrValue("IFLEVEL")) == 0)
			return parseChildren();
		else
			return "";
	}
	/** 
	 * <FOR FOR=""  FROM="" TO=""></FOR>
	 * Esta funcion represanta al tag:
	 * <BR>&lt;FOR FOR="" FROM="" TO=""&gt;hola mundo tdl&lt;/FOR&gt;
	 * <BR>
	 * Acerca la implementacion:
	 * <BR>
	 * Evalua los argumentos y procesa los hijos una vez por cada valor
	 * de la variable desde FROM hasta TO con el paso dado.
	 */
	public String FOR ( String name,String from,String to,String step ) {
		name=evaluateExpression(name);
		from=evaluateExpression(from);
		to=evaluateExpression(to);
		step=evaluateExpression(step);
		String res = "";
		float ifrom = new Float(from).floatValue();
		float ito = new Float(to).floatValue();
		float istep = new Float(step).floatValue();
		for (float i = ifrom;i <= ito;i = i + istep) {
			setFloatAttrValue(name, i );
			res = res + parseChildren();
		}
		return res;
	}
	/** 
	 * <IF IF=""></IF>
	 * Esta funcion represanta al tag:
	 * <BR>&lt;IF IF=""&gt;hola mundo tdl&lt;/IF&gt;
	 * <BR>
	 * Acerca la implementacion:
	 * <BR>
	 * Guarda el resultado de la condicion para el nivel actual, que
	 * luego consultan los tags THEN y ELSE.
	 */
	public String IF(String condition) {
		String res = "";
		condition=evaluateExpression(condition);
		setIntAttrValue("IFLEVEL", getIntAttrValue("IFLEVEL") + 1);
		if (condition.equalsIgnoreCase("TRUE"))
			setIntAttrValue("IFLEVELCONDITION" + getIntAttrValue("IFLEVEL"), 1);
		else
			setIntAttrValue("IFLEVELCONDITION" + getIntAttrValue("IFLEVEL"), 0);
		res = res + parseChildren();
		removeAttrValue("IFLEVELCONDITION" + getIntAttrValue("IFLEVEL"));
		setIntAttrValue("IFLEVEL", getIntAttrValue("IFLEVEL") - 1);
		return res;
	}
	/** 
	 * <INSERT NAME="" PATH=""></INSERT>
	 * Esta funcion represanta al tag:
	 * <BR>&lt;INSERT NAME="" PATH=""&gt;hola mundo tdl&lt;/INSERT&gt;
	 * <BR>
	 * Acerca la implementacion:
	 * <BR>
	 * Retorna la expresion evaluada, con &amp;, &lt;, &gt;, " y ' escritos como
	 * entidades de HTML.
	 */
	public String INSERT(String name) {
		name=evaluateExpression(name);
		return Functions.escapeHTML(name);
	}
	/** 
	 * <ITERATION></ITERATION>
	 * Esta funcion represanta al tag:
	 * <BR>&lt;ITERATION&gt;hola mundo tdl&lt;/ITERATION&gt;
	 * <BR>
	 * Acerca la implementacion:
	 * <BR>
	 * Procesa los hijos una vez por cada elemento de la lista separada por comas.
	 */
	public String ITERATION ( String name,String list ) {
		name=evaluateExpression(name);
		String res="";
		StringTokenizer st = new StringTokenizer(list,",");
		while ( st.hasMoreElements()){
			setStringAttrValue(name, evaluateExpression((String)st.nextElement())); 
			res=res+parseChildren();
		}
		return res;
	}
	/** 
	 * <QUERY></QUERY>
	 * Esta funcion represanta al tag:
	 * <BR>&lt;QUERY NAMEOFTHEVARSEPARATEDWITHCOMMAS SQL_STATEMENT&gt;hola mundo tdl&lt;/QUERY&gt;
	 * <BR>
	 * Acerca la implementacion:
	 * <BR>
	 * Ejecuta la consulta y procesa los hijos una vez por cada fila, con
	 * las columnas asignadas a las variables nombradas. Los valores de las
	 * variables ($nombre, @nombre) van a la consulta como parametros.
	 */
	 public String QUERY(String names,String sql){
		Vector values = new Vector();
		sql=evaluateExpression(takeParameters(sql, values));
		// a value the page puts in quotes (`) is a parameter too
		sql=Functions.replace(sql, "'?'", "?");
		String res = "";
		StringTokenizer st = new StringTokenizer(names,",");
		PreparedStatement sqlStatement = null;
		try{
			sqlStatement = getConnection().prepareStatement(sql);
			for (int i = 0; i < values.size(); i++)
				sqlStatement.setString(i + 1, (String)values.elementAt(i));
			ResultSet rs = sqlStatement.executeQuery();
			while (rs.next()) {
				int ii = 1;
				st = new StringTokenizer(names,",");
				while ( st.hasMoreTokens() ){
					Object o = rs.getObject(ii++);
					if (o != null){
						setStringAttrValue(evaluateExpression(((String)st.nextElement()).trim()),  o.toString());
					}else{
						setStringAttrValue(evaluateExpression(((String)st.nextElement()).trim()),  "");
					}
				}
				res = res + parseChildren();
			}
			rs.close();
		}catch(SQLException e){
			kti.xml.servlet.utils.ExceptionHandler.handleException(e, "QUERY.SQLException" );
		}finally{
			try{
				if (sqlStatement != null)
					sqlStatement.close();
			}catch(SQLException e){}
		}
		return res;
	}
	/**
	 * Cambia cada $nombre y @nombre fuera de las comillas de la expresion por
	 * el string '?' y junta sus valores, en orden, como parametros.
	 */
	private String takeParameters(String sql, Vector values) {
		String res = "";
		boolean inString = false;
		for (int i = 0; i < sql.length(); i++) {
			char c = sql.charAt(i);
			if (c == '\'')
				inString = !inString;
			if (inString || (c != '$' && c != '@')) {
				res += c;
				continue;
			}
			int j = i + 1;
			while (j < sql.length() && (Character.isLetterOrDigit(sql.charAt(j)) || sql.charAt(j) == '_'))
				j++;
			values.addElement(getStringAttrValue(sql.substring(i + 1, j)));
			res += "'?'";
			i = j - 1;
		}
		return res;
	}
	/** 
	 * <SET NAME="" VALUE=""></SET>
	 * Esta funcion represanta al tag:
	 * <BR>&lt;SET NAME="" VALUE=""&gt;hola mundo tdl&lt;/SET&gt;
	 * <BR>
	 * Acerca la implementacion:
	 * <BR>
	 * Esta funcion interpreta los argumentos como expresiones. Es decir que evalua
	 * lo que le pasan antes de poner el valor en el evaluador.
	 */
	public String SET ( String name,String value ) {
		name=evaluateExpression(name);
		value=evaluateExpression(value);
		setStringAttrValue(name, value );
		return "";
	}
	/** 
	 * <THEN></THEN>
	 * Esta funcion represanta al tag:
	 * <BR>&lt;THEN&gt;hola mundo tdl&lt;/THEN&gt;
	 * <BR>
	 * Acerca la implementacion:
	 * <BR>
	 * Ver el tag "IF"
	 */
	public String THEN() {
		if (getIntAttrValue("IFLEVELCONDITION" + getIntAttrValue("IFLEVEL")) == 1)
			return parseChildren();
		else
			return "";
	}
	/** 
	 * <WHILE></WHILE>
	 * Esta funcion represanta al tag:
	 * <BR>&lt;WHILE WHILE="&lt;expr&gt;"&gt;hola mundo tdl&lt;/WHILE&gt;
	 * <BR>
	 * Acerca la implementacion:
	 * <BR>
	 * Evalua la expresion, si esta esta bien, entra en un ciclo, y sino sale. La expresion
	 * tiene que terminar en TRUE para que continue el loop.
	 */
	public String WHILE(String condition) {
		String firstCondition = evaluateExpression(condition);
		String res = "";
		while (firstCondition.equalsIgnoreCase("TRUE")) {
			res = res + parseChildren();
			firstCondition = evaluateExpression(condition);
		}
		return res;

	}
	/** 
	 * <SESSION_SET NAME="" VALUE=""></SESSION_SET>
	 * Esta funcion represanta al tag:
	 * <BR>&lt;SESSION_SET NAME="" VALUE=""&gt;hola mundo tdl&lt;/SESSION_SET&gt;
	 * <BR>
	 * Acerca la implementacion:
	 * <BR>
	 * Esta funcion intepreta los argumentos como expresiones. Es decir que evalua
	 * lo que le pasan antes de poner el valor en el evaluador.
	 */
	public String SESSION_SET(String name,String value) {
		name=evaluateExpression(name);
		value=evaluateExpression(value);
		setStringSessionValue(name,value);
		return "";
	}
	/** 
	 * <SESSION_CLOSE></SESSION_CLOSE>
	 * Esta funcion represanta al tag:
	 * <BR>&lt;SESSION_CLOSE&gt;&lt;/SESSION_CLOSE&gt;
	 * <BR>
	 * Acerca la implementacion:
	 * <BR>
	 * Esta funcion pide invalidar la session.
	 */
	public String SESSION_CLOSE() {
		invalidateSession();
		return "";
	}
}
