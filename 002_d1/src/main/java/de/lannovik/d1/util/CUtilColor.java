package de.lannovik.d1.util;

import java.awt.Color;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * @brief Helper methods for Java AWT Color class.
 * 
 * <code>
 * IS_NULL 0 
 * IS_RGB 1 
 * </code>
 * 
 * <b>Description:</b><br>
 * <i>RGB</i> – If IS_RGB is set, the red, green, blue and alpha values follow as four bytes.<br>
 * 
 * <i>IS_NULL</i> – If true then color is interpreted as null (no color). RGB value is set to white. Alpha value is set to opaque.
 * 
 */
public final class CUtilColor
{
  private static final int MAX_BYTE = 0xff;

  private static final int IS_NULL = 0;
  private static final int IS_RGB = 1;

  private static final int ARRAY_SIZE = 4;
  private static final int MAX_COLOR = 0xff;
  
  private static final int RED_POS = 0;
  private static final int GREEN_POS = 1;
  private static final int BLUE_POS = 2;
  private static final int ALPHA_POS = 3;
  
  /**
   * Reads the header written by toStream. A null color, or a header without IS_RGB, gives opaque
   * white.
   */
  public static Color fromStream(DataInputStream aStream) throws IOException
  {
    Color color = Color.white;
    // bit field
    CBitField bf = new CBitField(8);
    
    // This read must stay in step with toStreamWithoutLength in toStream.
    bf.fromStream(aStream, 1);
    if (!bf.get(IS_NULL) && bf.get(IS_RGB))
    {
      byte[] arr = new byte[ARRAY_SIZE];
      aStream.readFully(arr);
      // Masking with MAX_BYTE restores 0..255 from the signed bytes, so 200, written as -56, reads
      // back as 200.
      int red = arr[RED_POS] & MAX_BYTE;
      int green = arr[GREEN_POS] & MAX_BYTE;
      int blue = arr[BLUE_POS] & MAX_BYTE;
      int alpha = arr[ALPHA_POS] & MAX_BYTE;
      color = new Color(red, green, blue, alpha);
    }
 
    return color;
  }
  
  public static Color fromString(String aText)
  {
    Color color = Color.white;
    // Expects exactly four values in red, green, blue, alpha order, and any other count gives
    // white. Color throws IllegalArgumentException for values outside 0..255.
    int[] arr = CUtilIntegerArray.fromString(aText, ",");
    if (arr != null && arr.length == ARRAY_SIZE)
    {
      color = new Color(arr[RED_POS], arr[GREEN_POS], arr[BLUE_POS], arr[ALPHA_POS]);
    } 
    return color;
  }
  
  public static void toStream(Color aColor, DataOutputStream aStream) throws IOException
  {
    CBitField bf = new CBitField(8);
    // IS_RGB is set even for null. The reader checks IS_NULL first.
    bf.set(IS_RGB, true);
    if (aColor != null)
    {
      bf.set(IS_NULL, false);
      bf.toStreamWithoutLength(aStream); // Write header to stream without length
      // write RGB color value
      byte[] arr = new byte[ARRAY_SIZE];
      arr[RED_POS] = (byte) aColor.getRed();
      arr[GREEN_POS] = (byte) aColor.getGreen();
      arr[BLUE_POS] = (byte) aColor.getBlue();
      arr[ALPHA_POS] = (byte) aColor.getAlpha();
      aStream.write(arr);
      
    } 
    else
    {
      // For null only the header is written, and no color bytes follow.
      bf.set(IS_NULL, true);
      bf.toStreamWithoutLength(aStream);
    }
  }
  
  public static String toString(Color aColor)
  {
    int[] arr;
    // Null is written as 255 for all four components, which reads back as opaque white, matching
    // fromStream.
    if (aColor == null)
      arr = new int[]
      { MAX_COLOR, MAX_COLOR, MAX_COLOR, MAX_COLOR };
    else
      arr = new int[]
      { aColor.getRed(), aColor.getGreen(), aColor.getBlue(), aColor.getAlpha() };
    
    return CUtilIntegerArray.toString(arr, ",");
  }
  
  private CUtilColor()
  {
    // private Constructor.
  }

}
