/*
 * Holds one book's id, title and number of chapters.
 */
package com.bellalio.models;

public class Book {
	public int id;
	public String title;
	public int chapterCount;

	public Book(int id, String title, int chapterCount) {
		this.id = id;
		this.title = title;
		this.chapterCount = chapterCount;
	}
}
