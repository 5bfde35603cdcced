/*
 * Reads a UTF-8 resource into an array of lines, using carriage returns to size the array and
 * newlines to split it.
 */
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public final class ResourceReader
{
  public static String[] readLines(final String resourceName)
  {
    String[] lines = null;
    try
    {
      InputStream inputStream = Class.class.getResourceAsStream(resourceName);
      InputStreamReader reader = new InputStreamReader(inputStream, "UTF-8");
      int lineCount = 0;
      StringBuffer content = new StringBuffer();
      int ch;
      // Carriage returns are counted and dropped, so the array size is that count plus one;
      // "a\r\nb" gives 1 and yields {"a", "b"}.
      while ((ch = reader.read()) != -1)
      {
        if (ch == '\r')
        {
          ++lineCount;
        }
        else
        {
          content.append((char)ch);
        }
      }
      reader.close();
      // Each newline must be paired with a carriage return, or the array runs out of slots.
      lines = new String[lineCount + 1];
      StringBuffer current = new StringBuffer();
      String text = content.toString();
      char[] chars = text.toCharArray();
      int lineIndex = 0;
      for (int pos = 0; pos < chars.length; ++pos)
      {
        if (chars[pos] == '\n')
        {
          lines[lineIndex++] = current.toString();
          current = new StringBuffer();
        }
        else
        {
          current.append(chars[pos]);
        }
      }
      lines[lineIndex] = current.toString();
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
    // Returns null if reading failed.
    return lines;
  }
}
