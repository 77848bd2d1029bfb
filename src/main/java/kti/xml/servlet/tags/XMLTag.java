package kti.xml.servlet.tags;

import java.lang.reflect.Method;
import java.sql.Connection;
import java.util.Enumeration;
import java.util.Hashtable;

import kti.xml.servlet.properties.PropertyTable;
import kti.xml.servlet.properties.SessionProperties;
import kti.xml.servlet.template.Template;
import kti.xml.servlet.utils.MethodInvocation;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import tdls.constants.Constants;

public abstract class XMLTag {
	// ATRIBUTOS LOCALES A INSTANCIA DE CLASE
	protected PropertyTable localProperties; // propiedades locales a un template

	protected Node tdlNode; // el nodo de TDL vivo cuando comenzo esta instancia

	protected Template template; // el concepto de template visto por esta clase

	protected Hashtable localTagCollection;

	/**
	 * Evalua una expresion, reemplazando los nombres que estan entre <<...>>
	 * si tiene paréntesis angulares.
	 * Sino la deja como esta.
	 */
	protected String evaluateExpression(String expr) {
		kti.xml.servlet.evaluator.Evaluator evaluator = new kti.xml.servlet.evaluator.Evaluator(); // el evaluador
		evaluator.setProperties(localProperties);
		return evaluator.evaluate(expr);

	}
	/**
	 * Evalua una expresion, reemplazando los nombres que estan entre <<...>>
	 * (si tiene paréntesis angulares) con nombre de variables locales a la clase.
	 * Sino la deja como esta.
	 */
	protected String evaluateExpressionInClass(String expr) {
		kti.xml.servlet.evaluator.Evaluator evaluator = new kti.xml.servlet.evaluator.Evaluator(); // el evaluador
		evaluator.setProperties(localProperties);
		return evaluator.evaluateInClass(expr);
	}

	/** 
	 * Retorna el origin de una variable especifica
	 * @param		name es el nombre de la variable con sus paréntesis típicos.
	 * @return		un int con su origin
	 */
	public int getAttrOrigin(String name) {
		return localProperties.getPropertyOrigin(name);
	}

	/** 
	 * Retorna una enumeracion donde se encuentran los nombres de las variables
	 * especificados en un tag
	 * @return		la enumeracion de las variables del tag
	 */
	public Enumeration getAttrNames() {
		return localProperties.getPropertyKeys();
	}

	/** 
	 * Retorna la conexion actual del template
	 * @return la conexion o null
	 */
	protected Connection getConnection() {
		return localProperties.conn;
	}

	/**
	 * Retorna el valor de una variable especifica en forma de un float.
	 * Si el valor de la variable esta definida como "" o no existe la var,
	 * retorna 0.0.
	 * @param name es el nombre de la variable / constante
	 * @return el float con su valor o 0.0
	 */
	public float getFloatAttrValue(String name) {
		Float f;
		String strValue = getStringAttrValue(name);
		if (strValue.equals(""))
			return 0F;
		try{
			f = new Float(strValue);
		}catch (NumberFormatException e){
			f = new Float (0F);
		}
		return f.floatValue();
	}

	/** 
	 * Retorna el valor de una variable especifica en forma de un int.
	 * Si el valor de la variable esta definida como "" o no existe la var,
	 * retorna 0.
	 *	@param		name es el nombre de la variable / constante
	 *	@return		el valor del int o 0
	 */
	public int getIntAttrValue(String name) {
		Integer integer;
		String strValue = getStringAttrValue(name);
		if (strValue.equals(""))
			return 0;
		try{
			integer = new Integer(strValue);
		}catch (NumberFormatException e){
			integer = new Integer (0);
		}
		return integer.intValue();
	}

	/** 
	 * Retorna el valor de una variable especifica en forma de un Objeto.
	 * Si la variable no existe retorna null.
	 *	@param		name es el nombre del objeto
	 *	@return		el objeto o null.
	 */
	public Object getObjectAttrValue(String name) {
		return localProperties.getProperty(name); // se obtiene el objecto desde
												  // las propiedades
	}

	/** 
	 * Retorna el valor de una variable especifica en forma de un String.
	 * Si el valor de la variable esta definida como "" o no existe la var,
	 * retorna "".
	 *	@param		string es el nombre de la variable / constante
	 *	@return		el valor del String o ""
	 */
	public String getStringAttrValue(String name) {
		String str = new String("");
		Object o;
		o = localProperties.getProperty(name); // se obtiene el objecto desde
											   // las propiedades
		if (o == null) // si no existe
			return ""; // se retorna ""
		if (o.getClass().getName().equals(str.getClass().getName())) {
			// si el contenido es solo una String
			str = (String) o; // se devuelve este String
		} else {
			String[] strA;
			strA = (String[]) o; // captura el array de String localmente
			str = strA[0]; // devuelve el primer elemento de este
		}
		return str;
	}

	/** 
	 * Retorna la cantidad de instancias (replicacion) de una
	 * variable o constante. Si el nombre solicitado no existe,
	 * retorna 0. Si existe la constante o variable, retorna un
	 * numero igual o mayor a 1.
	 * @param		string es el nombre de la variable ( con su par. corr. )
	 * @return		la cantidad de replicacion de este elemento
	 */
	public int getAttrValuesCount(String name) {
		String str = new String("");
		Object o;
		o = localProperties.getProperty(name);
		if (o == null) // si el objeto no existe
			return 0; // retorna cero
		if (o.getClass().getName().equals(str.getClass().getName())) {
			return 1;
		} else {
			String[] strA;
			strA = (String[]) o;
			return strA.length;
		}

	}

	/**
	 * Retorna uno de los tantos contenidos posibles para una variable
	 * @param		name la varible
	 * @param		position es el indice-1 del contenido
	 * @return		la cadena en esa posicion
	 */
	public String getStringArrayAttrValue(String name, int position) {
		String str = new String("");
		Object o;
		o = localProperties.getProperty(name);
		if (o == null)
			return "";
		if (o.getClass().getName().equals(str.getClass().getName())) {
			str = (String) o;
		} else {
			String[] strA;
			strA = (String[]) o;
			if (strA.length <= position)
				str = "";
			else
				str = strA[position];
		}
		return str;
	}

	/**
	 * Retorna el pcdata de un nodo de texto.
	 */
	protected String getTagPCDATA(Node element) {
		return element.getNodeValue();
	}

	/**
	 * Procesado final para pcdata
	 */
	protected String handleOutput(String outputString) {
		return outputString;
	}

	/**
	 * Esta funcion llama al metodo parseTagTree entregando los atributos
	 * que necesita para continuar el procesado del mismo. Basicamente le
	 * entrega el objeto tdl, su padre y las propiedades locales. Retorna el
	 * interno de tag procesado.
	 */
	protected String parseChildren() {
		return parseTagTree(template, tdlNode, localProperties);
	}
	/** 
	 * Borra una variable especifica. Si ella no existe, no hace nada.
	 *	@param		name es el nombre de la variable / constante
	 */
	protected void removeAttrValue(String name) {
		localProperties.removeProperty(name);
	}
	/** 
	 * Establece una conexion.
	 *	@param		Connection es el objeto de conexion de JDBC
	 */
	public void setConnection(Connection cn) {
		localProperties.conn = cn;
	}
	/**
	 * Establece el valor de un float en una determinada variable del template
	 * @param		string es el nombre de la variable / constante
	 * @param		float el valor actual
	 */
	public boolean setFloatAttrValue(String name, float value) {
		String str = Float.toString(value);
		return setStringAttrValue(name, str);
	}
	/**
	 * Establece el valor de un int en una determinada variable del template
	 * @param		string es el nombre de la variable / constante
	 * @param		int el valor actual
	 */
	public boolean setIntAttrValue(String name, int value) {
		String str = Integer.toString(value);
		return setStringAttrValue(name, str);
	}
	/**
	 * Establece un objeto
	 * @param string es el nombre de la variable
	 * @param Object el objeto a colocar
	 * @return true si lo pudo ejecutar
	 */
	public boolean setObjectAttrValue(String name, Object value) {
		if (localProperties.setProperty(name, value, Constants.TagProp) == null)
			return false;
		return true;
	}
	/**
	 * Genera un proceso similar al mostrado en		setAttrValue
	 * produce intermparentesis para ocultar recursion.
	 * @param		string es el nombre de la variable
	 * @param		string es la cadena con la que se reemplaza
	 * @return		true si lo pudo ejecutar
	 */
	public boolean setStringAttrValue(String name, String value) {
		if (localProperties.setProperty(name, value,Constants.TagProp) == null)
			return false;
		return true;
	}
	/**
	 * Genera un proceso similar al mostrado en		setAttrValue
	 * produce intermparentesis para ocultar recursion. Los contenidos
	 * son de origin = IN_SESSION ( No se guarda el template id en caso de
	 * puerta de session )
	 * @param string es el nombre
	 * @param Object es el valor
	 * @return true si lo pudo ejecutar
	 */
	public boolean setObjectSessionValue(String name, Object value) {
		String templateId = getStringAttrValue("TEMPLATE_ID"); // obtengo el
															   // template ID
		// coloca el valor como en setStringAttrValue
		// aqui se guarda que este parametro esta puesto en la session sin
		// parametros de servlet
		localProperties.setProperty(name, value,Constants.SessionProp);
		try { // tal vez el programador invalido la session
			SessionProperties sp = (SessionProperties) localProperties.session
					.getValue("kti.xml.servlet.XMLServlet" + templateId);
			sp.setProperty(name, value);
			localProperties.session
					.putValue("kti.xml.servlet.XMLServlet" + templateId, sp);
		} catch (IllegalStateException e) {
			return false;
		}
		return true;
	}
	/**
	 * Genera un proceso similar al mostrado en		setAttrValue
	 * produce intermparentesis para ocultar recursion. Los contenidos
	 * son de origin = IN_SESSION ( No se guarda el template id en caso de
	 * puerta de session )
	 * @param		string es el nombre de la variable de session
	 * @param		string es la cadena con la que se reemplaza
	 * @return		true si lo pudo ejecutar
	 */
	public boolean setStringSessionValue(String name, String value) {
		return setObjectSessionValue(name, value);
	}
	/**
	 * Borra el valor del session en la posicion dada
	 * @param name el nombre del dato a eliminar
	 * @return true si lo hizo bien
	 */
	public boolean removeSessionValue(String name) {
		removeAttrValue(name);
		try { // tal vez el programador invalido la session
			SessionProperties sp = (SessionProperties) localProperties.session
					.getValue("kti.xml.servlet.XMLServlet" + getStringAttrValue("TEMPLATE_ID"));
			if (sp != null)
				sp.removeProperty(name);
			return true;
		} catch (IllegalStateException e) {
			return false;
		}
	}
	/**
	 * Invalida una session
	 * @return true si lo pudo invalidar
	 */
	public boolean invalidateSession() {
		try { // tal vez el programador invalido la session
			localProperties.session.invalidate();
			return true;
		} catch (IllegalStateException e) {
			return false;
		}
	}
	/**
	 * Pregunta si la session es valida
	 * @return true si el objeto session es valido
	 */
	public boolean isSessionValid() {
		try { // tal vez el programador invalido la session
			localProperties.session.getCreationTime();
			return true;
		} catch (IllegalStateException e) {
			return false;
		}
	}
	/**
	 * Retorna el ultimo acceso a la session, o -1 si la session no es valida.
	 * @return el tiempo del ultimo acceso a la session
	 */
	public long getSessionLastAccessedTime() {
		long l = -1;
		try { // tal vez el programador invalido la session
			l = localProperties.session.getLastAccessedTime();
		} catch (IllegalStateException e) {
		}
		return l;
	}
	/**
	 * Esta implementacion retorna -1 siempre
	 * @return -1
	 */
	public int getInactiveInterval() {
		return -1;
	}
	/**
	 * Esta implementacion no establece nada
	 * @param int el numero de segundos
	 */
	public void setInactiveInterval(int value) {
	}
	/**
	 * Establece la coleccion de tags predefinidos
	 * @param		hashtable la coleccion de nombre de tag a clases de java
	 */
	public void setTagCollection(Hashtable tags) {
		localTagCollection = tags;
	}
	/**
	 * Establece un template en la clase
	 * @param		template el nuevo template
	 */
	public void setTemplate(Template t) {
		template = t;
	}
	/**
	 * Establece el nodo del xml de este tag
	 * @param		tdlNode el nodo del TDL
	 */
	public void setXMLElement(Node e) {
		tdlNode = e;
	}
	/**
	 * Establece el Local Properties de este objeto.
	 *	@param		lp el objeto de propiedades
	 */
	public void setLocalProperties(PropertyTable lp) {
		localProperties = lp;
	}
	/**
	 * Procesa un arbol completo de TDL. Es la funcion principal de este motor.
	 * Recorre los hijos del nodo, coloca todo el PCDATA (y CDATA) a la salida y
	 * ejecuta los metodos de las clases asociadas a las etiquetas; los
	 * comentarios e instrucciones de proceso no dan salida.
	 * @param		template el template actual
	 * @param		root el nodo cuyos hijos se procesan
	 * @param		localProperties las propiedades actuales
	 * @return 	un String con el html de salida
	 */
	public String parseTagTree (Template template, Node root, PropertyTable localProperties) {
		String res = "";
		NodeList nl = root.getChildNodes();
		for ( int i=0; i < nl.getLength(); i++){
			Node childNode = nl.item(i);
			if ( childNode.getNodeType() == Node.TEXT_NODE || childNode.getNodeType() == Node.CDATA_SECTION_NODE ){
				res += getTagPCDATA(childNode);
			}else if ( childNode.getNodeType() == Node.ELEMENT_NODE ){
				res += handleTagWrapper( childNode, template, localProperties);
			}

		}
		return res;
	}
	private String handleTagWrapper(Node node,Template template,PropertyTable localProperties){
		Hashtable attributes = new Hashtable();  // handy hashtable for holding info
		NamedNodeMap nnm = node.getAttributes();
		String problem = "";

		if ( node.getNodeName() == null){
			return "";
		}
		problem = node.getNodeName();
		for (int iii=0;iii<nnm.getLength();iii++){
			Node attr = nnm.item(iii);
			attributes.put( attr.getNodeName().toUpperCase(), attr.getNodeValue() );
		}


		MethodInvocation mI = (MethodInvocation) localTagCollection.get( node.getNodeName().toUpperCase() );
		try{

			XMLTag tdlTag;
			if ( mI.isPersistent ){
				tdlTag = template.getPersistentObject(mI.className);
				tdlTag.setXMLElement(node);
				tdlTag.setLocalProperties(localProperties);
			}else{
				Class cl= Class.forName(mI.className);
				tdlTag = (XMLTag) cl.newInstance();
				tdlTag.setTagCollection(localTagCollection);
				tdlTag.setTemplate(template);
				tdlTag.setXMLElement(node);
				tdlTag.setLocalProperties(localProperties);
			}

			Class[] params = new Class[mI.numberOfArguments];
			int i;
			for (i=0;i < mI.numberOfArguments;i++) {
				params[i] = String.class;
			}

			Method tagmethod =tdlTag.getClass().getMethod(mI.methodName,params );
			Object[] argumentTable = new Object[mI.numberOfArguments];
			for (i = 0; i < mI.numberOfArguments; i++) {
				argumentTable[i] =	attributes.get(mI.argumentList[i].toUpperCase());
			}
			return (String)tagmethod.invoke(tdlTag,argumentTable);

		}catch (Exception e) {
			kti.xml.servlet.utils.ExceptionHandler.handleException(e, "Tag Process exception on " + problem + " : "+e.getMessage() );
			return "";
		}
	}
}
