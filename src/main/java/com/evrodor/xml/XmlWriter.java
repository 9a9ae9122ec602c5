/*
 * Writes an XML document line by line to a file through a buffered character stream in the given
 * encoding. Start elements push their names onto a stack, end elements pop the latest one to close
 * it, and the stack depth sets each line's tab indent. Call WriteStartDocument first, pair every
 * start with an end, then Close; I/O errors after construction are printed, not thrown.
 */
package com.evrodor.xml;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UncheckedIOException;
import java.util.Stack;

public class XmlWriter {
	private OutputStreamWriter fw;
	private BufferedWriter bw;
	private String encoding;
	/**
	 * Names of open elements, innermost on top; its size is the indent depth.
	 */
	private Stack<String> elementsStack;
	
	public XmlWriter(String fileName, String encoding){
		try {
			// The charset name is upper-cased and trimmed for lookup, while the declaration line
			// writes the encoding as given.
			fw = new OutputStreamWriter(new FileOutputStream(fileName), encoding.toUpperCase().trim());
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		bw = new BufferedWriter(fw);
		this.encoding = encoding;
		
		elementsStack = new Stack<String>();
	}
	
	public void WriteStartDocument(){
		try {
			bw.write("<?xml version=\"1.0\" encoding=\"" + encoding + "\"?>");
			bw.newLine();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public void WriteComment(String text){
		try {
			Indent();
			bw.write("<!--" + text + "-->");
			bw.newLine();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public void WriteStartElement(String name){
		try {
			Indent();
			bw.write("<" + name + ">");
			bw.newLine();
			// Pushed after writing, so the start tag sits at the parent's depth and its children
			// one tab deeper.
			elementsStack.push(name);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public void WriteEndElement(){
		try {
			// Popped before Indent so the end tag lines up with its start tag; with no open
			// element, pop throws EmptyStackException, which is not caught here.
			String name = elementsStack.pop();
			Indent();
			bw.write("</" + name + ">");
			bw.newLine();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public void Flush(){
		try {
			bw.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public void Close(){
		try {
			bw.close();
			fw.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public void WriteElementString(String name, String value){
		try {
			Indent();
			bw.write("<" + name + ">" + XmlEscaped(value) + "</" + name + ">");
			bw.newLine();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	private void Indent(){
		int size = elementsStack.size();
		for(int i=0; i<size; i++){
			try {
				bw.write("\t");
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	private String XmlEscaped(String text){
		// Null and empty both give <name></name>.
		if(text == null || text.equals("")) return "";
		
		// The ampersand goes first so later entities are not escaped again: "a<b" becomes
		// "a&lt;b", not "a&amp;lt;b".
		text = text.replaceAll("&", "&amp;");
		text = text.replaceAll("\'", "&apos;");
		text = text.replaceAll("\"", "&quot;");
		text = text.replaceAll(">", "&gt;");
		text = text.replaceAll("<", "&lt;");
		
		return text;
	}
}
