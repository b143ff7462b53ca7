CREATE TABLE Book (id INTEGER PRIMARY KEY, title TEXT, chapterCount INTEGER);
CREATE TABLE Chapter (id INTEGER PRIMARY KEY, bookId INTEGER, title TEXT);
CREATE TABLE Reminder (id INTEGER PRIMARY KEY, title TEXT, time INTEGER, books TEXT, chapters TEXT, enabled INTEGER, frequencyInHours INTEGER, dayOfWeek INTEGER);
CREATE TABLE Favorites (chapterId INTEGER PRIMARY KEY);
