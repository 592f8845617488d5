package org.pellero.example;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.stream.XMLStreamReader;

import org.pellero.xv.Option;
import org.pellero.xv.VisitorSupport;
import org.pellero.xv.Xvs;
import org.pellero.xv.visitor.CreatorVisitor;
import org.pellero.xv.visitor.SetterVisitor;

/**
 * Example: Xvs reads books.xml (or the file given as first argument) into Book objects.
 */
public class XvsExample {

	public static class Book {
		private String isbn;
		private int year;
		private String title;

		public void setIsbn(String isbn) {
			this.isbn = isbn;
		}

		public void setYear(int year) {
			this.year = year;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String toString() {
			return String.format("%s (%d), ISBN %s", title, year, isbn);
		}
	}

	public static List<Book> read(InputStream in) throws Exception {
		Xvs xvs = new Xvs("books");
		// <book>: create a Book, set its attributes, and add it to the list (the anchor) at the end tag
		xvs.addVisitor("books/book", new CreatorVisitor(Book.class));
		xvs.addVisitor("books/book", new SetterVisitor(Option.ATTRIBUTE));
		xvs.addVisitor("books/book", new VisitorSupport() {
			@SuppressWarnings("unchecked")
			public void endElement(XMLStreamReader r, Xvs s) {
				((List<Object>) s.peek(-1)).add(s.peek());
			}
		});
		// <title> text sets the title of the Book on top of the stack
		xvs.addVisitor("books/book/title", new SetterVisitor(Option.TEXT));
		@SuppressWarnings("unchecked")
		List<Book> books = (List<Book>) xvs.parse(new ArrayList<Book>(), in);
		return books;
	}

	public static void main(String[] args) throws Exception {
		InputStream in = args.length > 0 ? new java.io.FileInputStream(args[0])
				: XvsExample.class.getResourceAsStream("books.xml");
		try {
			for (Book b : read(in))
				System.out.println(b);
		} finally {
			in.close();
		}
	}
}
