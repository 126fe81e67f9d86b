/*
 * Converts between byte arrays and hex strings. ToByte parses each pair of characters through
 * ToInt, and ToString formats each byte as two lowercase hex digits.
 */
package com.ralnetix.tool;

public class HexStr {
	
	public static byte[] ToByte(String hexString)
	{
		// With an odd length the last char is ignored, so "abc" yields the single byte 0xab.
		int nHexLen = hexString.length()/2;

		char[] hexCharArray = hexString.toCharArray();

		byte[] hexByte = new byte[nHexLen];

		int n,m,hex,position;

		for(int i=0; i < nHexLen; i++)
		{
			position = i * 2;
			n = ToInt(hexCharArray[position]);
			m = ToInt(hexCharArray[position+1]);
			// For "7f", 7<<4 | 15 = 0x7f = 127; for "ff" the value 255 casts to byte -1.
			hex = n<<4|m;
			hexByte[i] = (byte)hex;
		}
		
		return hexByte;
	}
	
	
	public static String ToString(byte[] hexByte)
	{
		String hexString = "";
		
		for(int i = 0; i < hexByte.length; ++i)
		{
			// Negative bytes print as unsigned, so -1 becomes "ff" and the output is always two
			// chars per byte.
			String hex = String.format("%02x", hexByte[i]);
			hexString += hex;
		}
		
		return hexString;
	}


	public static int ToInt(char input)
	{
		if(input >= '0' && input <= '9')
			return input - '0';
		else if(input >= 'A' && input <= 'F')
			return 10 + input - 'A';
		else if(input >= 'a' && input <= 'f')
			return 10 + input - 'a';
		// Any non-hex char maps to 0, so "zz" parses to 0x00 without an error.
		return 0;
	}


}
