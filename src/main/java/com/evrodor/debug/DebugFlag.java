package com.evrodor.debug;

/**************************************************************************
 * Description:	- Tells whether the run writes its steps to the log	  *
 **************************************************************************/
public class DebugFlag
{
	public static boolean DEBUG = false;
}
