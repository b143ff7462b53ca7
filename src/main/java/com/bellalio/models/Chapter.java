/*
 * Carries one chapter as three public fields, set once by the constructor and freely writable
 * afterwards.
 */
package com.bellalio.models;

/**
 * A chapter with its id, the id of its book and its title.
 */
public class Chapter {
	public int id;
	public int bookId;
	public String title;

	public Chapter(int id, int bookId, String title) {
		this.id = id;
		this.bookId = bookId;
		this.title = title;
	}
}
