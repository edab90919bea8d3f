/*
 * Writes a batch of Identifiable items into a versioned cache directory from a background task,
 * one file per item, plus an index file listing those file names in the order given.
 * doInBackground2 creates the directory, writes the index through writeIndex, then serializes each
 * item through a DataWriter. Index lines and item files both get their names from fileNameFor, so
 * each index line matches the name of the item file it stands for. A failed item write is logged
 * and the loop moves on to the next item.
 */
package com.syrevo.android.reddit.mail.newmodmail;

import app.async.ManagedTask;
import app.log.AppLog;
import app.raldevan.Identifiable;
import app.raldevan.RaldevanComposeView;
import app.serial.DataWriter;
import app.util.AppLogger;
import app.util.CacheDirs;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

public class RaldevanCacheWriteTask extends ManagedTask<Identifiable, Void, Void> {

	private final static String DIR_ITEMS = "reddit_raldevan_adapter_items";
	private final static String FILENAME_SUFFIX_INDEX = ".filenames.txt";
	
	private final String cacheName;
	private final String itemClassName;
	
	RaldevanCacheWriteTask(String queue, RaldevanComposeView view) {
		cacheName = queue;
		// The name of the view's class, not the item's class, becomes the last part of every file
		// name this task writes.
		itemClassName = view.getClass().getName();
	}
	
	static String fileNameFor(Identifiable item, String itemClassName) {
		// For example, an item of class Foo with id abc and a view class of com.x.Bar gives
		// Foo-abc-com.x.Bar.
		return item.getClass().getSimpleName() + "-" + item.getId() + "-" + itemClassName;
	}
	
	static String indexFileName(String queue) {
		// For example, queue inbox gives inbox.filenames.txt.
		return queue + FILENAME_SUFFIX_INDEX;
	}
	
	@Override
	protected Void doInBackground2(Identifiable... items) {
		File canonicalCacheDir = CacheDirs.getVersionedCacheDir(DIR_ITEMS);
		canonicalCacheDir.mkdirs();
		
		// The index goes first and lists every item, including any whose own file write fails
		// below.
		writeIndex(items);
		
		for (Identifiable item : items) {
			DataWriter writer = null;
			File itemFile = new File(canonicalCacheDir, fileNameFor(item, itemClassName));
			try {
				writer = new DataWriter(new FileOutputStream(itemFile));
				item.writeTo(writer);
				AppLog.verbose("wrote raldevan item to file %s", itemFile.getPath());
			} catch (Exception e) {
				AppLog.warnThrowable(e, "could not write raldevan item");
			} finally {
				try {
					if (writer != null) {
						writer.close();
					}
				} catch (IOException ignore) {}
			}
		}		
		
		return null;
	}
	
	// Writes one line per item with the name of its cache file
	private void writeIndex(Identifiable[] items) {
		File indexFile = CacheDirs.getCacheFile(DIR_ITEMS, indexFileName(cacheName));
		BufferedWriter writer = null;
		OutputStream out = null;
		try {
			out = new FileOutputStream(indexFile);
			writer = new BufferedWriter(new OutputStreamWriter(out));
			for (Identifiable item : items) {
				writer.write(fileNameFor(item, itemClassName));
				writer.newLine();
			}
		} catch (IOException e) {
			AppLogger.logException(e);
		} finally {
			try {
				if (writer != null) { 
					writer.close();
				}
			} catch (IOException ignore) {}
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException ignore) {}
		}
	}
}
