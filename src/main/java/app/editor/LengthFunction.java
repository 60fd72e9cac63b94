/*
 * Length operator: for a string argument it returns the character count, and for an argument whose
 * vector form is a list it returns the number of elements. Either count is returned as the real
 * part of a new complex value. Any other argument reports an error and yields undefined.
 */
package app.editor;

import de.telnetec.math.Complex;

public class LengthFunction extends Operator
{
   public LengthFunction(OperatorNode2 node)
   {
      super(node);
   }

   @Override
   public Expression evaluate()
   {
      // An undefined argument yields undefined before anything is evaluated.
      if (args[0].isUndefined())
         return UndefinedValue.INSTANCE;

      // The argument is evaluated twice: once for its vector form and once as is for the string
      // check.
      Expression l = args[0].evaluate().toVector();
      Expression arg0 = args[0].evaluate();

      // check for string as argument, return its length if string.
      if (arg0.getType() == 13)
      {
         StringValue sv = (StringValue)arg0;
         Complex c = newComplex();
         c.setReal((double) sv.text.length());
         return c;
      }

      if (l.getType() == 14)
      {
         ExpressionList list = (ExpressionList)l;
         Complex c = newComplex();
         c.setReal((double) list.size());
         return c;
      }
      reportError();
      return UndefinedValue.INSTANCE;
   }
}
