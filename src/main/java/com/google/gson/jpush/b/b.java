/*
 * Extends u with a method a that, when reader is an h, passes control to its o(). Otherwise it
 * reads the reader's field i, replaces 13, 12 or 14 with 9, 8 or 10, and throws
 * IllegalStateException for any other value. MESSAGES is decoded once during class initialization.
 */
package com.google.gson.jpush.b;

import com.google.gson.jpush.internal.a.h;
import com.google.gson.jpush.internal.u;

final class b extends u
{
  private static final String[] MESSAGES = {
    decode(""),
    decode(""),
    decode(""),
    decode("")
  };

  // XOR-decodes a stored string with a five-byte repeating key
  private static String decode(String encoded)
  {
    char[] chars = encoded.toCharArray();
    for (int index = 0; index < chars.length; index++)
    {
      int key;
      // The key cycles by position: index 7 gives 7 % 5 = 2 and so 76.
      switch (index % 5)
      {
      case 0:
        key = 27;
        break;
      case 1:
        key = 32;
        break;
      case 2:
        key = 76;
        break;
      case 3:
        key = 35;
        break;
      default:
        key = 44;
        break;
      }
      chars[index] = (char)(key ^ chars[index]);
    }
    return new String(chars).intern();
  }

  @Override
  public final void a(a reader)
  {
    if ((reader instanceof h))
    {
      ((h)reader).o();
      return;
    }
    int i = reader.i;
    // Only the local copy takes the access$900 result; reader.i is written only in the three
    // matching branches below.
    if (i == 0)
      i = a.access$900(reader);
    if (i == 13)
    {
      reader.i = 9;
      return;
    }
    if (i == 12)
    {
      reader.i = 8;
      return;
    }
    if (i == 14)
    {
      reader.i = 10;
      return;
    }
    // The message interleaves MESSAGES[2], [0], [1] and [3] with reader.f(), access$1000, u() and
    // q(), in that order.
    throw new IllegalStateException(MESSAGES[2] + reader.f() + MESSAGES[0] + a.access$1000(reader) + MESSAGES[1] + reader.u() + MESSAGES[3] + reader.q());
  }
}
