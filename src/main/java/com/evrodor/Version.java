/*
 * Prints the program's version banner, then waits for one byte on standard input before exiting.
 */
package com.evrodor;

import java.io.IOException;

public class Version 
{
	public static void main(String[] args) 
	{
		System.out.println("\nJDBC Database Reverse Engineering - Version 1.3.4.2");
		try 
		{
		System.out.println("\nPress any key to continue...");
		System.in.read();
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		} 	
	}
}
