package kti.xml.servlet.utils;

import java.util.StringTokenizer;

public class MethodInvocation 
{
  public String className;
  public String methodName;
  public String[] argumentList;
  public int numberOfArguments;
  public boolean isPersistent;

  /**Initialize the Object
      when the Class and Method path
      are combined in one string
  */
  public MethodInvocation(String in)
  {
    this(in,false);
  }

  /* Initialize the Object
     when the Class and method are available
     separately
  */
  public MethodInvocation(String c, String m, String a,boolean p)
  {
    className=c; 
    methodName=m;
    //Split the comma separated argument names
    StringTokenizer st=new StringTokenizer(a,",");
    numberOfArguments=st.countTokens();

    //Initialize the argument list
    argumentList=new String[numberOfArguments];

    for(int index=0;index<numberOfArguments;index++)
    {
      argumentList[index]=(st.nextToken()).trim();
     }

     isPersistent=p;
  }
                    
  //Helper Constructor
  public MethodInvocation(String in,boolean p)
  {
    //Take the last string tokenized by "." and 
    //manually construct the class from all the other strings
    className="";

    //Create a string tokenizer and parse the input string 
    String pre=in.substring(0,in.indexOf("("));
    String post=in.substring(in.indexOf("(")+1,in.length());
    StringTokenizer st=new StringTokenizer(pre,".");
    int tokenCount=st.countTokens();

    //Rebuild the class name from all tokens but the last
    for(int i=0;i<(tokenCount-1);i++) 
    {
      className+=st.nextToken()+".";
     }

     //Remove the trailing "."
     className=className.substring(0,className.length()-1).trim();

     //Get the method name
     methodName=(st.nextToken()).trim();

     st=new StringTokenizer(post.substring(post.indexOf("(")+1,post.indexOf(")")),",");

     numberOfArguments=st.countTokens();

     //Initialize the argument list
     argumentList=new String[numberOfArguments];

     for(int index=0;index<numberOfArguments;index++) 
     {
       String argument=(st.nextToken()).trim();
       if(argument.length()!=0) 
       {
         argumentList[index]=argument;
       }
      }
		
      isPersistent=p;
    }
}
