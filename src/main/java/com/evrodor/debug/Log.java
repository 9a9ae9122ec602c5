/*
 * Keeps one process-wide buffered debug log that StartLog opens, WriteInfo and WriteConnectionInfo
 * append to, and CloseLog flushes and closes. The static opened flag makes writes before StartLog
 * or after CloseLog do nothing, and makes a repeated StartLog harmless. Separately,
 * CreateErrorFile writes one message to its own result file and DeleteErrorFile removes it. I/O
 * errors only print a stack trace.
 */
package com.evrodor.debug;

import com.evrodor.ConnectionInfo;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;

public class Log
{
	/**
	 * Shared by all callers; bw wraps fw, so lines reach disk only when the buffer fills or is
	 * closed.
	 */
	private static FileWriter fw;
	private static BufferedWriter bw;
	private static boolean opened = false;

	public static void StartLog()
	{
		if (!opened)
		{
			try
			{
				// Without an append flag, each StartLog truncates any existing log in the working
				// directory.
				fw = new FileWriter("dvg_db.log");
				bw = new BufferedWriter(fw);
				// Set only after both writers exist, so a failed open leaves logging off.
				opened = true;
			} catch (IOException e)
			{
				e.printStackTrace();
			}
		}
	}

	public static void WriteConnectionInfo(ConnectionInfo info)
	{
		if (opened)
		{
			try
			{
					bw.write("***********************************");
					bw.newLine();
					bw.write("\tDBMS: " + info.GetDBMS());
					bw.newLine();
					bw.write("\tUsername: " + info.GetUsername());
					bw.newLine();
					bw.write("\tDatabase: " + info.GetDatabase());
					bw.newLine();
					bw.write("\tServer: " + info.GetServer());
					bw.newLine();
					bw.write("\tDriver: " + info.GetDriver());
					bw.newLine();
					bw.write("***********************************");
					bw.newLine();
			} catch (IOException e)
			{
				e.printStackTrace();
			}
		}
	}

	public static void WriteInfo(String info)
	{
		if (opened)
		{
			try
			{
				// Each entry is prefixed with the current time from Date.toString.
				bw.write(Now() + ": " + info);
				bw.newLine();
			} catch (IOException e)
			{
				e.printStackTrace();
			}
		}
	}

	public static void CloseLog()
	{
		if (opened)
		{
			try
			{
				// Closing bw flushes buffered lines, so output written since the last flush can be
				// lost if CloseLog is never called.
				bw.close();
				fw.close();
				// Reset so a later StartLog can reopen, and truncate, the file.
				opened = false;
			} catch (IOException e)
			{
				e.printStackTrace();
			}
		}
	}

	private static String Now()
	{
		return (new Date()).toString();
	}
	
	public static void CreateErrorFile(String msg)
	{
		// Overwrites any previous result file; try-with-resources closes both writers even if the
		// write fails.
		try (FileWriter fileWriter = new FileWriter("result.jdbc");
			BufferedWriter fileBuffer = new BufferedWriter(fileWriter))
		{
			fileBuffer.write(msg);
			fileBuffer.newLine();
		} catch (IOException e)
		{
			e.printStackTrace();
		}
	}
	
	public static void DeleteErrorFile()
	{
		File errorFile = new File("result.jdbc");
		
		// The result of delete is ignored, so a missing file is not an error.
		errorFile.delete();
	}
}
