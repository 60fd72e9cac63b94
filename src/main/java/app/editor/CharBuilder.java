/*
 * Growable char buffer: append doubles the capacity when needed, and setLength either truncates or
 * pads with zero chars.
 */
package app.editor;

public class CharBuilder
{
   public char[] chars = new char[8];
   public int length = 0;

   public final void append(char c)
   {
      if (length >= chars.length)
      {
         int newLength = chars.length;
         // Doubles until the array fits, so the ninth append on the initial 8 grows the array to
         // 16.
         while (length >= newLength)
            newLength *= 2;

         char[] old = chars;
         chars = new char[newLength];
         for (int i = 0; i < length; i++)
            chars[i] = old[i];
      }
      chars[length] = c;
      length++;
   }

   public final char[] getChars()
   {
      // Returns the backing array itself, which may be longer than length.
      return chars;
   }

   public final int getLength()
   {
      return length;
   }

   public final void setLength(int i)
   {
      if (i < length)
         length = i;
      else
         while (i > length)
            append((char)0);
   }

   public final String toString()
   {
      return new String(chars, 0, length);
   }
}
