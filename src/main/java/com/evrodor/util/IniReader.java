/*
 * Reads one key's value from a key=value text file into the caller's array slot, which stays
 * unchanged if no line matches; a missing file is created holding that key with the slot's current
 * value.
 */
package com.evrodor.util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;

public class IniReader
{
    private static BufferedReader reader;

    public static void GetValue(String fileName, String key, String[] value)
    {
		try
		{
			reader = new BufferedReader(new InputStreamReader(new FileInputStream(new File(fileName))));
			String line = "";

			while((line = reader.readLine()) != null)
			{
				line = line.trim();

				// Keys match case-insensitively after trimming, and the first match wins; the
				// value is everything after the first '=', so "a = b=c" yields "b=c".
				if(line.indexOf("=") != -1 && line.substring(0, line.indexOf("=")).trim().equalsIgnoreCase(key))
				{
					value[0] = line.substring(line.indexOf("=") + 1).trim();
					reader.close();
					return;
				}
			}
			reader.close();
			  }
			  catch (FileNotFoundException e)
			  {
					// File does not exist: create it with the default value.
					BufferedWriter writer;
					try {
						  writer = new BufferedWriter(new FileWriter(fileName));
						  writer.write(key + "=" + (value != null && value.length > 0 ? value[0] : ""));
						  writer.close();
					} catch (IOException e1) { }
	
			  }
			  catch (Exception e) { try { reader.close(); } catch (Exception e1) { } }

    }

}
