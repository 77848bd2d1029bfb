/*
 * Evaluates text expressions of numbers, booleans and quoted strings after filling in variables
 * from a PropertyTable. A call checks parentheses and quotes, substitutes @name and $name
 * references, wraps the text in parentheses and swaps each quoted literal for a %nnn token held in
 * encodedStrings. It then marks binary minus as '~' and reduces the innermost parenthesis again
 * and again. Each reduction applies one operator at a time, highest group first. Tokens are
 * decoded at the end. The operand index fields and the token table are instance state shared
 * between helpers, so one instance should run one evaluation at a time.
 */
package kti.xml.servlet.evaluator;

import java.util.Hashtable;

import kti.xml.servlet.properties.PropertyTable;

import xvrml.tags.Attrib;
import xvrml.tags.XVRMLClass;

public class Evaluator {
	/**
	 * Set by checkExpression and by the symbol check in both evaluate methods; these paths return
	 * null and print or keep this text.
	 */
	private String lastErrorMessage="OK";
	/**
	 * Side results of findValueOnLeft and findValueOnRight, read by evaluateSimple right after
	 * those calls to cut the operator and its operands out of the text.
	 */
	private int indexOfLeftOperandBeg;
	private int indexOfRightOperandEnd;

	/**
	 * Maps "%nnn" tokens to literal text; the counter restarts at 001 in every encodeStrings call,
	 * so later calls overwrite earlier entries.
	 */
	private Hashtable encodedStrings = new Hashtable();
	private PropertyTable lp = new PropertyTable();

	/* 
	 * Count occurrences of a character
	 */
	private static int charCount(String expression, char ch){
		int count=0;
		if(expression==null)
			return 0;
		// Each match restarts the search one past it, so every occurrence is counted; null input
		// yields 0.
		int fromIndex=0, lastIndex=0;
		lastIndex = expression.indexOf(ch,fromIndex);
		while(lastIndex>=0){
			++count;
			fromIndex=lastIndex+1;
			lastIndex = expression.indexOf(ch,fromIndex);
		}
		return count;
	}
	/*
	 * Is string well formed expression?
	 * CHECK: matching parenthesis and strings
	 */
	public boolean checkExpression(String expression)
	{
		// parentheses inside quoted strings don't count
		String outside=expression.replaceAll("'[^']*'", "");
		int leftP=charCount(outside, '(');
		int rightP=charCount(outside, ')');
		if (leftP!=rightP){
			lastErrorMessage="Parenthesis do not match";
			return false;
		}else{
			// Apostrophes are counted in the full expression, not the stripped one.
			if(!checkStrings(expression)){
				lastErrorMessage="String delimiters do not match";
				return false;
			}else{
				return true;
			}
		}
	}
	/*
	 * Check if String expression contains matching apostrophes, i.e. quoted strings
	 * - it should contain an even number of apostrophes
	 */
	private boolean checkStrings(String expr){
		int counter=charCount(expr, '\'');

		// Even test by integer halving: 5/2 is 2 and 2*2 is not 5, so five apostrophes fail.
		int half=counter/2;
		if(2*half == counter)
			return true;
		return false;
	}


	/*
	 * Are there symbols in expression that are not part of allowed characters
	 */
	private boolean checkSymbols(String expression, String symbols){
		// Every character must occur in symbols; an empty expression passes.
		boolean found=true;
		for(int i=0;i<expression.length();i++){
			found=symbols.indexOf(expression.charAt(i)) != -1;
			if(!found) return false;
		}
		return true;
	}


	/*
	 * Replace encoded apostrophes ("__EnAp45235_pletnfrcg") with apostrophes
	 */
	private String decodeApostrophes(String inValue){
		// After each replacement the search restarts at the front of the shortened string, undoing
		// encodeApostrophes.
		int i=inValue.indexOf("__EnAp45235_pletnfrcg");
		while(i >= 0){
			inValue=inValue.substring(0, i) + '\'' + inValue.substring(i+"__EnAp45235_pletnfrcg".length(), inValue.length());
			i=inValue.indexOf("__EnAp45235_pletnfrcg");
		}
		return inValue;
	}

	/*
	 * Replace encoded string tokens (%nnn) in expression with the strings
	 * referenced from hashtable
	 */
	private String decodeStrings(String expr){
		String token=null;
		String result="";

		// At a '%' up to four characters are taken; a %ddd token is replaced by its stored text
		// and its three digits are skipped, e.g. "%001" holding car becomes car. Any other '%' is
		// copied as is.
		for(int i=0;i<expr.length();i++){
			if(expr.charAt(i)=='%'){
				token=expr.substring(i, Math.min(i+4, expr.length()));
				if(isString(token)){
					result = result + encodedStrings.get(token);
					i+=3;
				}else{
					result+='%';
				}
			}else{
				result += expr.charAt(i);
			}
		}
		return result;
	}
	/*
	 * Replace apostrophes in string with an encoded placeholder
	 */
	private String encodeApostrophes(String inValue){
		// Hides apostrophes inside an inserted value so they do not open or close a literal in
		// encodeStrings.
		String outValue = "";
		for(int i=0;i<inValue.length();i++){
			if(inValue.charAt(i)!='\''){
				outValue += inValue.charAt(i);
			}else{
				outValue += "__EnAp45235_pletnfrcg";
			}
		}
		return outValue;
	}
	/*
	 * Encode expression with strings in it
	 */
	private String encodeStrings(String expr){
		// Each apostrophe toggles string mode: the opening one writes the next %nnn token, the
		// closing one stores the collected text under it. "('good' > 'car')" becomes "(%001 >
		// %002)" with good and car stored.
		boolean stringContext=false;
		int counter=0;
		String result="";
		String currentString="";
		for(int i=0;i<expr.length();i++){
			if(expr.charAt(i)=='\''){
				stringContext= ! stringContext;
				if(stringContext){
					counter++;
					result += '%';
					result += threeDigits(counter);
				}else{
					encodedStrings.put("%"+threeDigits(counter),currentString);
					currentString="";
				}
			}
			if(!stringContext && expr.charAt(i) != '\'')
				result += expr.charAt(i);
			if(stringContext && expr.charAt(i) != '\'')
				currentString+=expr.charAt(i);
		}
		return result;
	}
	/*
	 * Main evaluation function
	 * Input is a string expression, for example: "'good' > 'car'"
	 */
	public String evaluate(String expr){
		// First check expression. If OK - evaluate
		String expression=expr;
		// The failure message is printed and null is returned; nothing else runs.
		if(!checkExpression(expression)){
			System.out.println(lastErrorMessage);
			return null;
		}
		// Quoted @ values are inserted first, and the $ pass skips quoted text, so inserted string
		// values are not rescanned for $ names.
		expression = insertVariablesAsStrings(expression, "VAR");
		expression = insertVariables(expression, "VAR");
		// The outer pair gives evaluateParenthesis at least one innermost pair to reduce.
		expression = "(" + expression + ")";
		// Encoding before the symbol check means only tokens, not the literal contents, are
		// checked against the allowed characters.
		expression=encodeStrings(expression);
		if(!checkSymbols(expression, "_abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890()+-*&|/%'<>=!. ^")){
			lastErrorMessage="Unknown symbols";
			return null;
		}
		// replace binary minus with ~
		expression = replaceMinusSigns(expression);
		String result = evaluateParenthesis(expression);
		result = decodeStrings(result);
		result = decodeApostrophes(result);
		// replace backquotes with apostrophes
		result = replaceQuotes(result);
		return result;
	}
	private String evaluateActualParameter(String variableName){
		// Null (no collection or no entry) makes the insert methods write the reference back so a
		// later pass can resolve it.
		if(lp.currentClassAttribCollection == null)
			return null;
		return (String)lp.currentClassAttribCollection.get(variableName);
	}
	private String evaluateDefaultParameter(String variableName){
		// The class name is itself read as a property; the attribute default of that class is
		// returned, or null when class or attribute is absent.
		String className=evaluateVariable("_CLASS_NAME_IN_INSTANCE_a1");
		XVRMLClass classx=(XVRMLClass)lp.classCollection.get(className);
		if(classx == null)
			return null;
		Attrib at=(Attrib)classx.attributes.get(variableName);
		if(at == null)
			return null;
		return at.defValue;
	}
	public String evaluateInClass(String expr){
		// First check expression. If OK - evaluate
		String expression = expr;
		if(!checkExpression(expression)){
			System.out.println(lastErrorMessage);
			return null;
		}
		// actual parameters first, then defaults, then variables
		expression = insertVariablesAsStrings(expr, "ACT");
		expression = insertVariables(expression, "ACT");
		expression = insertVariablesAsStrings(expression, "DEF");
		expression = insertVariables(expression, "DEF");
		expression = insertVariablesAsStrings(expression, "VAR");
		expression = insertVariables(expression, "VAR");
		expression = "(" + expression + ")";
		expression=encodeStrings(expression);
		if(!checkSymbols(expression, "_abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890()+-*&|/%'<>=!. ^")){
			lastErrorMessage="Unknown symbols";
			return null;
		}
		// replace binary minus with ~
		expression = replaceMinusSigns(expression);
		String result = evaluateParenthesis(expression);
		result = decodeStrings(result);
		return result;
	}

	/**
	 * The operation kind follows the operands: two numbers give arithmetic or comparison, two
	 * booleans give logic or equality, two string tokens give joining or comparison. '^' accepts
	 * any mix. Unsupported combinations return null, which the caller splices in as the text null.
	 */
	private String evaluateOperationBinary(String leftOperand, String operator, String rightOperand){
		if(isFloat(leftOperand) && isFloat(rightOperand)){
			Float Fl=Float.valueOf(leftOperand);
			Float Fr=Float.valueOf(rightOperand);
			float r;
			String s;
			if(operator.equals("*")){
				r= Fl.floatValue() * Fr.floatValue();
				s=new Float(r).toString();
				// Whole results drop ".0": 2*3 gives "6.0" then "6", while 7/2 stays "3.5".
				if(s.endsWith(".0")){
					s=s.substring(0,s.length()-2);
				}
				return s;
			}
			if(operator.equals("/")){
				r= Fl.floatValue() / Fr.floatValue();
				s=new Float(r).toString();
				if(s.endsWith(".0")){
					s=s.substring(0,s.length()-2);
				}
				return s;
			}
			if(operator.equals("+")){
				r= Fl.floatValue() + Fr.floatValue();
				s=new Float(r).toString();
				if(s.endsWith(".0")){
					s=s.substring(0,s.length()-2);
				}
				return s;
			}
			// '~' is binary minus, written by replaceMinusSigns.
			if(operator.equals("~")){
				r= Fl.floatValue() - Fr.floatValue();
				s=new Float(r).toString();
				if(s.endsWith(".0")){
					s=s.substring(0,s.length()-2);
				}
				return s;
			}
			boolean b;
			if(operator.equals("<")){
				b=Fl.floatValue() < Fr.floatValue();
				return new Boolean(b).toString();
			}
			if(operator.equals(">")){
				b=Fl.floatValue() > Fr.floatValue();
				return new Boolean(b).toString();
			}
			if(operator.equals("<=")){
				b=Fl.floatValue() <= Fr.floatValue();
				return new Boolean(b).toString();
			}
			if(operator.equals(">=")){
				b=Fl.floatValue() >= Fr.floatValue();
				return new Boolean(b).toString();
			}
			if(operator.equals("==")){
				b=Fl.floatValue() == Fr.floatValue();
				return new Boolean(b).toString();
			}
			if(operator.equals("!=")){
				b=Fl.floatValue() != Fr.floatValue();
				return new Boolean(b).toString();
			}
		}else if(isBoolean(leftOperand) && isBoolean(rightOperand)){
			Boolean Bl=Boolean.valueOf(leftOperand);
			Boolean Br=Boolean.valueOf(rightOperand);
			boolean r;
			if(operator.equals("&&")){
				r=Bl.booleanValue() && Br.booleanValue();
				return new Boolean(r).toString();
			}
			if(operator.equals("||")){
				r=Bl.booleanValue() || Br.booleanValue();
				return new Boolean(r).toString();
			}
			if(operator.equals("==")){
				r=Bl.booleanValue() == Br.booleanValue();
				return new Boolean(r).toString();
			}
			if(operator.equals("!=")){
				r=Bl.booleanValue() != Br.booleanValue();
				return new Boolean(r).toString();
			}
		}else if(isString(leftOperand) && isString(rightOperand)){
			// No new token is made: the left token's entry becomes the joined text and the left
			// token is returned, so with %001=a and %002=b the result is %001 holding ab.
			if(operator.equals("+")){
				String r;
				String l;
				r = leftOperand;
				l = (String)encodedStrings.get(leftOperand) + (String)encodedStrings.get(rightOperand);
				encodedStrings.put(leftOperand,l);
				return r;
			}
			boolean r;
			if(operator.equals("==")){
				r= ((String)encodedStrings.get(leftOperand)).equals(encodedStrings.get(rightOperand));
				return new Boolean(r).toString();
			}
			if(operator.equals("!=")){
				r=! ((String)encodedStrings.get(leftOperand)).equals(encodedStrings.get(rightOperand));
				return new Boolean(r).toString();
			}
			// Comparison is by character code; <= and >= are the negations of > and <.
			if(operator.equals(">")){
				r= stringGreater((String)encodedStrings.get(leftOperand),(String)encodedStrings.get(rightOperand));
				return new Boolean(r).toString();
			}
			if(operator.equals("<=")){
				r=! stringGreater((String)encodedStrings.get(leftOperand),(String)encodedStrings.get(rightOperand));
				return new Boolean(r).toString();
			}
			if(operator.equals("<")){
				r=  stringLower((String)encodedStrings.get(leftOperand),(String)encodedStrings.get(rightOperand));
				return new Boolean(r).toString();
			}
			if(operator.equals(">=")){
				r=! stringLower((String)encodedStrings.get(leftOperand),(String)encodedStrings.get(rightOperand));
				return new Boolean(r).toString();
			}
		}
		String r;
		String l;
		// One string token absorbs the other side's raw text into its entry; with no token the
		// texts are joined directly, so 1^2 gives 12.
		if(operator.equals("^")){
			if(isString(leftOperand) && isString(rightOperand)){
				r = leftOperand;
				l = (String)encodedStrings.get(leftOperand) + (String)encodedStrings.get(rightOperand);
				encodedStrings.put(leftOperand,l);
				return r;
			}
			if(isString(leftOperand)){
				r = leftOperand;
				l = (String)encodedStrings.get(leftOperand) + rightOperand;
				encodedStrings.put(leftOperand,l);
				return r;
			}
			if(isString(rightOperand)){
				r = rightOperand;
				l=leftOperand+encodedStrings.get(rightOperand);
				encodedStrings.put(rightOperand,l);
				return r;
			}
			r= leftOperand.concat(rightOperand);
			return r;
		}
		return null;
	}
	private String evaluateOperationUnary(String operator, String rightOperand){
		// Only logical not on a boolean is supported; anything else returns null.
		if(isBoolean(rightOperand)){
			Boolean Br=Boolean.valueOf(rightOperand);
			boolean r;
			if(operator.equals("!")){
				r=! Br.booleanValue();
				return new Boolean(r).toString();
			}

		}
		return null;
	}
	/*
	 * Recursively evaluate parenthesis in expression
	 */
	private String evaluateParenthesis(String expr){
		// evaluate the innermost parenthesis first
		int indexOfEmbed=findFirstEmbededParenthesisIndex(expr);
		// The innermost '(' has no other '(' before the next ')', so the first ')' after it closes
		// it.
		int endOfEmbed=expr.indexOf(')',indexOfEmbed+1);
		String insideParenthesis=expr.substring(indexOfEmbed+1, endOfEmbed);

		insideParenthesis=evaluateSimple(insideParenthesis);
		// The evaluated contents replace the pair and its brackets; reduction recurses until no
		// '(' remains.
		String res=expr.substring(0,indexOfEmbed)+insideParenthesis+expr.substring(endOfEmbed+1,expr.length());
		if(res.indexOf('(') == -1){
			return res;
		}else{
			return evaluateParenthesis(res);
		}
	}
	/*
	 * First evaluate * and / 
	 * Then evaluate + and -
	 * THEN EVALUATE <, <=, >, >=, ==, !=
	 * THEN EVALUATE &&, ||,  AND ! (logical not)
	 * THEN EVALUATE ^ (concatenation)
	 */
	private String evaluateSimple(String expr){
		String result;
		OperatorSearchRecord osr=findHighestOperator(expr);
		if(osr==null) return expr;
		String leftOperand;
		String rightOperand;
		String newExpr=null;
		// Logical not has only a right operand, so the splice starts at the operator itself.
		if( osr.operatorString.equals("!") ){
			// Special case for unary operator - ! 
			rightOperand=findValueOnRight(expr, osr.ending);
			result=evaluateOperationUnary(osr.operatorString, rightOperand);
			newExpr=expr.substring(0,osr.beginning)+result+expr.substring(indexOfRightOperandEnd+1,expr.length());
		}else{
			leftOperand=findValueOnLeft(expr, osr.beginning);
			rightOperand=findValueOnRight(expr, osr.ending);
			result=evaluateOperationBinary(leftOperand, osr.operatorString, rightOperand);	
			// Both index fields must come from the two find calls just made.
			newExpr=expr.substring(0,indexOfLeftOperandBeg)+result+expr.substring(indexOfRightOperandEnd+1,expr.length());
		}
		osr=findHighestOperator(newExpr);
		if(osr==null){
			return newExpr;
		}else{
			return evaluateSimple(newExpr);
		}
	}
	private String evaluateVariable(String variableName){
		String value=(String)lp.getProperty(variableName);
		// An unset property becomes "_UNDEF_VARIABLE", so the VAR pass always replaces a
		// reference.
		if(value==null) return "_UNDEF_VARIABLE";
		return value;
	}
	/*
	 * Find first embeded parenthesis
	 */
	private int findFirstEmbededParenthesisIndex(String expression){
		// Returns the first '(' whose next '(' lies after the first ')'. For "((1+2)*(3))":
		// positions 0 and 1, first ')' at 5; 5<1 fails, then 5<7 holds, giving 1. With no '(' it
		// returns 0.
		int firstLeftP=expression.indexOf('(');
		if(firstLeftP==-1)return 0;
		int secondLeftP;
		int firstRightP;
		while(true){
			secondLeftP=expression.indexOf('(',firstLeftP+1);
			if(secondLeftP==-1) secondLeftP=Integer.MAX_VALUE;
			firstRightP=expression.indexOf(')');
			// The sentinels differ by one so that with no ')' and no further '(' the test holds
			// and the loop ends.
			if(firstRightP==-1) firstRightP=Integer.MAX_VALUE-1;
			if(firstRightP<secondLeftP){
				return firstLeftP;
			}else{
				firstLeftP=secondLeftP;
			}
		}
	}
	/*
	 * First seek *, /
	 * Then + and -
	 */
	private OperatorSearchRecord findHighestOperator(String ex){
		OperatorSearchRecord osr=new OperatorSearchRecord();
		// The trailing space keeps charAt(i+1) in range for two-character operators. Within a
		// group the leftmost operator wins, so 8/2*2 gives 4*2 = 8.
		String expr=ex+' ';
		int i;
		for(i=0;i<expr.length();i++){
			if(expr.charAt(i)=='*' || expr.charAt(i)=='/'){
				osr.operatorString=expr.substring(i,i+1);
				osr.beginning=i;
				osr.ending=i+1;
				return osr;
			}
		}
		for(i=0;i<expr.length();i++){
			if(expr.charAt(i)=='+' || expr.charAt(i)=='~'){
				osr.operatorString=expr.substring(i,i+1);
				osr.beginning=i;
				osr.ending=i+1;
				return osr;
			}
		}
		for(i=0;i<expr.length();i++){
			// "!=" is matched here before the logical group, which only sees a lone '!'.
			if((expr.charAt(i)=='<' && expr.charAt(i+1)=='=') || (expr.charAt(i)=='>' && expr.charAt(i+1)=='=') ||
			   (expr.charAt(i)=='=' && expr.charAt(i+1)=='=') || (expr.charAt(i)=='!' && expr.charAt(i+1)=='=')){
				osr.operatorString=expr.substring(i,i+2);
				osr.beginning=i;
				osr.ending=i+2;
				return osr;
			}else if(expr.charAt(i)=='<' || expr.charAt(i)=='>'){
				osr.operatorString=expr.substring(i,i+1);
				osr.beginning=i;
				osr.ending=i+1;
				return osr;
			}
		}
		// &&, || and ! share one group, so the leftmost of them is taken first.
		for(i=0;i<expr.length();i++){
			if((expr.charAt(i)=='&' && expr.charAt(i+1)=='&') || (expr.charAt(i)=='|' && expr.charAt(i+1)=='|')){
				osr.operatorString=expr.substring(i,i+2);
				osr.beginning=i;
				osr.ending=i+2;
				return osr;
			}else if(expr.charAt(i)=='!'){
				osr.operatorString=expr.substring(i,i+1);
				osr.beginning=i;
				osr.ending=i+1;
				return osr;
			}
		}
		for(i=0;i<expr.length();i++){
			if(expr.charAt(i)=='^'){
				osr.operatorString=expr.substring(i,i+1);
				osr.beginning=i;
				osr.ending=i+1;
				return osr;
			}
		}

		return null;
	}
	private String findValueOnLeft(String expr, int indexOfOperator){
		String vol="";
		// From the operator, spaces are skipped left, then characters are gathered until a space,
		// an operator character or '%'. A stop at '%' includes it, giving a whole token. For "3 +
		// 4" with the operator at 2 this yields "3" and a start index of 0.
		if(indexOfOperator==0||indexOfOperator==expr.length()) return null;
		int i=indexOfOperator-1;
		do{
			if(!Character.isWhitespace(expr.charAt(i))) break;
			if(--i<0)return null;
		}while(true);
		while((!Character.isWhitespace(expr.charAt(i))) && (!isOperatorPart(expr.charAt(i))) && (expr.charAt(i)!='%') && (i >= 0)){
			vol=expr.charAt(i)+vol;
			if(--i<0)break;
		}
		if(i>=0 && expr.charAt(i)=='%'){
			vol=expr.charAt(i)+vol;
			i--;
		}

		indexOfLeftOperandBeg=i+1;
		return vol;
	}
	private String findValueOnRight(String expr, int searchIndex){
		String vol="";
		if(searchIndex==0||searchIndex>=expr.length()) return null;
		int i=searchIndex;

		do{
			if(!Character.isWhitespace(expr.charAt(i))) break;
			if(++i>=expr.length())return null;
		}while(true);

		// A %ddd token is taken as exactly four characters; a '%' without three digits yields an
		// empty operand.
		if(expr.charAt(i)=='%'){
			if(expr.length()>i+3 && Character.isDigit(expr.charAt(i+1))&&Character.isDigit(expr.charAt(i+2))&&Character.isDigit(expr.charAt(i+3))){
				vol=expr.substring(i,i+4);
				i=i+4;
			}
		}else{
			// '-' is not an operator character, so a leading minus stays with its number: in 3*-2
			// the operand is -2 and the product is -6.
			while((!Character.isWhitespace(expr.charAt(i))) && (!isOperatorPart(expr.charAt(i))) && (i < expr.length()) ){
				vol+=expr.charAt(i);
				i++;
				if(i==expr.length())break;
			}
		}

		// One before the stop position, i.e. the last operand character.
		indexOfRightOperandEnd=i-1;
		return vol;
	}
	/**
	 * Replaces $name with raw value text; a name is letters, digits and '_', and quoted text is
	 * copied untouched. With x set to 5, "$x+1" becomes "5+1".
	 */
	protected String insertVariables(String expr, String type){
		boolean variableSeekMode=false;
		String currentVariableName="";
		String result="";
		boolean isInsideString=false;
		for(int i=0;i<expr.length();i++){
			if(expr.charAt(i) == '\''){
				isInsideString= ! isInsideString;
			}
			if(isInsideString){
				result+=expr.charAt(i);
				continue;
			}
			if(expr.charAt(i) == '$'){
				variableSeekMode=true;
				continue;
			}
			if( variableSeekMode && ( Character.isLetterOrDigit(expr.charAt(i)) || expr.charAt(i)=='_' ) ){
				currentVariableName+=expr.charAt(i);
				// When the name ends the string, it is resolved at once, and the early return
				// keeps its last letter from being appended again.
				if(i!=expr.length()-1){
					continue;
				}
			}
			if( variableSeekMode ) {
				variableSeekMode=false;
				String varValue="<NOT DEFINED>";
				if(type.equals("VAR")){
					varValue=evaluateVariable(currentVariableName);
				}else if(type.equals("ACT")){
					varValue=evaluateActualParameter(currentVariableName);
				}else if(type.equals("DEF")){
					varValue=evaluateDefaultParameter(currentVariableName);
				}
				if(varValue!=null){
					result+=varValue;
				}else{
					// Unresolved references are written back unchanged for the next pass.
					result+="$"+currentVariableName;
				}
				currentVariableName="";
				if(i==expr.length()-1)return result;
			}
			result+=expr.charAt(i);
		}

		return result;
	}
	protected String insertVariablesAsStrings(String expr, String type){
		boolean variableSeekMode=false;
		String currentVariableName="";
		String result="";
		boolean isInsideString=false;
		for(int i=0;i<expr.length();i++){
			if(expr.charAt(i) == '\''){
				isInsideString= ! isInsideString;
			}
			if(isInsideString){
				result+=expr.charAt(i);
				continue;
			}
			if(expr.charAt(i) == '@'){
				variableSeekMode=true;
				continue;
			}
			if( variableSeekMode && (Character.isLetterOrDigit(expr.charAt(i)) || expr.charAt(i)=='_') ){
				currentVariableName+=expr.charAt(i);
				if(i!=expr.length()-1){
					continue;
				}
			}
			if( variableSeekMode ) {
				variableSeekMode=false;
				String varValue="<NOT DEFINED>";
				if(type.equals("VAR")){
					varValue=evaluateVariable(currentVariableName);
				}else if(type.equals("ACT")){
					varValue=evaluateActualParameter(currentVariableName);
				}else if(type.equals("DEF")){
					varValue=evaluateDefaultParameter(currentVariableName);
				}
				if(varValue!=null){
					varValue=encodeApostrophes(varValue);
					result+='\''+varValue+'\'';
				}else{
					result+="@"+currentVariableName;
				}
				currentVariableName="";
				if(i==expr.length()-1)return result;
			}
			result+=expr.charAt(i);
		}

		return result;
	}
	/*
	 * Is string expr contains "true" or "false"
	 */
	private boolean isBoolean(String expr){
		// Case-insensitive and ignores surrounding spaces.
		if(expr.trim().toUpperCase().equals("TRUE")||expr.trim().toUpperCase().equals("FALSE"))return true;
		return false;
	}
	private boolean isFloat(String expr){
		try{
			Float.valueOf(expr);
		}catch(NumberFormatException e){
			return false;
		}
		return true;
	}
	private boolean isOperatorPart(char c){
		// '-' and '%' are absent, so they never end an operand.
		String ops="*/+~=!<>|&^";
		if(ops.indexOf(c) != -1){
			return true;
		}
		return false;
	}
	/*
	 * Checks if the expression starts with an encoded string token (%nnn)
	 */
	private boolean isString(String ex){
		// Only the first four characters of the trimmed text are tested.
		String expr=ex.trim();
		if(expr.length()<4)return false;
		if(expr.charAt(0)=='%' && Character.isDigit(expr.charAt(1)) && Character.isDigit(expr.charAt(2)) &&
		   Character.isDigit(expr.charAt(3))){
			return true;
		}
		return false;
	}

	/*
	 * Replace minus signs in expression with tilda (~) signs when it stands for binary minus
	 */
	private String replaceMinusSigns(String expr){
		// A '-' after a letter, digit or ')' is binary and becomes '~'; after '(' or an operator
		// it stays as a sign. Spaces keep the previous state, so "(5 - 3)" gives "(5 ~ 3)" and
		// "(2*-3)" is unchanged.
		boolean lastMinusReplaceContext=false;
		int l=expr.length();
		char[] charArray=new char[l];
		expr.getChars(0, l, charArray, 0);
		for(int i=0;i<l;i++){
			if( charArray[i] == '-' && lastMinusReplaceContext ){
				charArray[i]='~';
			}
			if( "*/+~(=!&|<>^".indexOf(charArray[i]) >= 0){
				lastMinusReplaceContext=false;
			}else	if(Character.isLetterOrDigit(charArray[i]) || ")".indexOf(charArray[i]) >= 0){
				lastMinusReplaceContext=true;
			}
		}
		return new String(charArray);
	}
	/*
	 * REPLACE BACKQUOTES with APOSTROPHE
	 */
	private String replaceQuotes(String inp){
		return inp.replace('`', '\'');
	}
	public void setProperties(PropertyTable pt){
		// Replaces the fresh table created with the instance; later lookups use the given one.
		lp=pt;
	}
	private boolean stringGreater(String s1, String s2){
		// Compares by character code; on an equal shared prefix the longer string is greater, so
		// cart > car holds and car > cart fails.
		int l1=s1.length();
		int l2=s2.length();
		int l=Math.min(l1,l2);
		for(int i=0;i < l;i++){
			if(s1.charAt(i) > s2.charAt(i))return true;
			if(s1.charAt(i) < s2.charAt(i))return false;
		}
		if(s1.substring(0,l).equals(s2.substring(0,l))){
			if(l1>l2) return true;
		}
		return false;
	}
	private boolean stringLower(String s1, String s2){

		// Mirror of stringGreater: on an equal shared prefix the shorter string is lower.
		int l1=s1.length();
		int l2=s2.length();
		int l=Math.min(l1,l2);
		for(int i=0;i < l;i++){
			if(s1.charAt(i) < s2.charAt(i))return true;
			if(s1.charAt(i) > s2.charAt(i))return false;
		}
		if(s1.substring(0,l).equals(s2.substring(0,l))){
			if(l1<l2) return true;
		}
		return false;
	}
	private String threeDigits(int number){
		// Pads to three digits: 7 gives "007", 42 gives "042"; 1000 and above keep all their
		// digits.
		String result=new Integer(number).toString();
		if(result.length()==1){
			return "00"+result;
		}else if(result.length()==2){
			return "0"+result;
		}else{
			return result;
		}
	}
}
