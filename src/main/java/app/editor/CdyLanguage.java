/*
 * The script language named CDY, which turns a source string into a CdyCode bound to this
 * language; prepare and finish do nothing.
 */
package app.editor;

public class CdyLanguage extends ScriptLanguage {
    
    public void prepare(){
      		
    }
    
    public Evaluable createCompiler(String str, String name){
	return new CdyCode(this, str);
    }
    
    public String getCompilerClassName(){
	return "de.telnetec.parser.CdyCompiler";
    }
    
    public String getLanguageName(){
	return "CDY";
    }
    
    public void finish(){
	
    }
    
}
