package uk.ac.selmenia.cs.libraryWebApp;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

import javax.enterprise.context.SessionScoped;
import javax.faces.application.FacesMessage;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.inject.Named;

/**
 * Session-scoped, so each browser session has its own books and users, held only in memory by this
 * bean. Serializable is required for a session-scoped bean.
 */
@Named("theLibrary")
@SessionScoped

public class TheLibrary implements Serializable
{
	private String name= "LJMU";
	private String tempName;
	private Integer tempMaxBooks;
	private String tempTitle;
	private String tempAuthor;
	private String tempLoanTitle;
	private String tempLoanUser;
	private String tempReturnTitle;
	private String tempReturnUser;
	
	private ArrayList<Book> books= new ArrayList<Book> ();
	private ArrayList<User> people= new ArrayList<User> ();
	
	
	public TheLibrary ()
	{
	
	
	}
	
	public String getName ()
	{
		return name;
	}
	
	public ArrayList<Book> getBooks ()
	{
		return books;
	}
	
	public ArrayList<User> getPeople ()
	{
		return people;
	}

	public String addBook ()
	{
		// adds new book into the system, user provides title and author information
		// after the book is added, user is navigated to listBooks with appropriate messages.
		
		Book book= new Book();
		book.setTitle (getTempTitle ());
		book.setAuthor (getTempAuthor ());
		// No duplicate-title check is made here.
		books.add(book);
		
		showMessage ("Book "+ getTempTitle () + " successfully added");
		return "listBooks?faces-redirect=true";
	}
	
	
	public void delBook (Book b1)
	{
		// removes a book from the system. To be able to do this, the book should not be issued
		boolean validRequest= b1!=null && b1.getUser ()==null;
		// Deletion is refused for a null book or one that is still issued.
		if (validRequest)
		{
			books.remove (b1);
			showMessage ("Book "+ b1.getTitle () + " successfully deleted");
		}
		else
			showMessage ("Book "+ (b1!=null ? b1.getTitle () : getTempTitle ()) + " cannot be deleted. It may be issued or does not exists");
	}
	
	public String addUser ()
	{
		// adds a new library user into the system, user provides name and max books entitlement
		// after the user is added, user is navigated to listUsers with appropriate messages.
		User user= new User();
		user.setName(getTempName() );
		user.setMaxBooks (getTempMaxBooks ());
		// No duplicate-name check is made here, so findUser returns the earliest user with that
		// name.
		people.add(user);
		
		showMessage ("User "+ getTempName () + " successfully created");
		return "listUsers?faces-redirect=true";
	}
	
	
	public String loanBook ()
	{
		// issues the book to the library user, system checks for library user loan entitlement 
		// book title and user name are not case sensitive.
		// if book or user does not exists, or user is not allowed any further loan, then appropriate messages are shown.

		Book b1= findBook (tempLoanTitle);
		User u1= findUser (tempLoanUser);
		
		// Any failure sends the browser back to the loan form.
		String retVal= "loanBook?faces-redirect=true"; // if loanBook fails for some reason.
		
		boolean validRequest= b1!=null && u1!=null; 
		
		if (! validRequest)
			showMessage ("Either Book or User does not exists");
		else
		{
			int booksOut= getBooksForUser (u1).size ();
			// A loan needs the book to be unissued and the user to be under the limit. For
			// example, maxBooks 3 with 3 books out rejects the next loan. An already issued book
			// gets the same limit message.
			if (b1.getUser ()==null && booksOut<u1.getMaxBooks ())
			{
				b1.setUser (u1);
				showMessage ("Book "+ b1.getTitle () + " loaned to " +u1.getName ());
				retVal= "listBooks?faces-redirect=true"; // if successful
			}
			else
				showMessage ("Loan is unsucessful. "+ u1.getName ()+ " is allowed only "+ u1.getMaxBooks ()+ " books");
		}
		
		return retVal;
	}
	
	public String returnBook ()
	{
		// returns the book from the library user to the library
		// user name and book title are not case sensitive.
		// if book or user does not exists, or user does not own the book, then appropriate messages are shown.
		
		String returnVal= null;
		   
		User user= findUser (getTempReturnUser ());
		Book book= findBook (getTempReturnTitle ());
		
		// Only valid when the named book is currently issued to a user with that name.
		boolean validRequest= user!= null && book!= null && getBooksForUser (user).contains (book);
		if (validRequest)
		{
			// Clearing the user is what makes the book appear in getBooksAvailable again.
			book.setUser (null);
			getBooksForUser (user).remove (book);
			returnVal= "listBooks?faces-redirect=true";
		}
		else
		{
			showMessage ("User does not have book");
			returnVal= "returnBook?faces-redirect=true";
		}
		
		return returnVal;
	}
	
	public Book findBook (String tmpTitle)
	{
		// searches a book by title , if found returns the reference of the object, else returns null
		// tmpTitle is not case sensitive
		Iterator<Book> bi= getBooks ().iterator ();
		
		while (bi.hasNext ())
		{
			Book nBook= bi.next ();
			// Returns the first match, so with duplicate titles the later books are never found. A
			// null tmpTitle never matches, so the result is null.
			if (nBook.title.equalsIgnoreCase (tmpTitle))
					return nBook;
		}
		return null;
	}
	
	public User findUser (String tmpUser)
	{
		// searches a user by name , if found returns the reference of the object, else returns null
		// tmpUser is not case sensitive
		Iterator<User> ui= getPeople ().iterator ();
		
		while (ui.hasNext ())
		{
			User nUser= ui.next ();
			if (nUser.name.equalsIgnoreCase (tmpUser))
					return nUser;
		}
		return null;
	}
	
	public ArrayList<Book> getBooksForUser (User u1)
	{
		// returns array of books that u1 user has currently in his/her possession.
		ArrayList <Book> result= new ArrayList<Book> ();
		Iterator<Book> bi= getBooks ().iterator ();
		
		while (bi.hasNext ())
		{
			Book aBook= bi.next ();
			
			// Ownership is matched by user name with case-sensitive equals, not by object
			// reference, so two users with the same name count each other's books.
			if (aBook.getUser ()!=null && aBook.getUser ().getName ().equals (u1.getName ()))
				result.add (aBook);
		}
		return result;
	}
	
	public ArrayList<Book> getBooksAvailable ()
	{
		// returns array of books that are currently available in the system
		ArrayList <Book> result= new ArrayList<Book> ();
		Iterator<Book> bi= getBooks ().iterator ();
		
		while (bi.hasNext ())
		{
			Book aBook= bi.next ();
			if (aBook.getUser ()==null)
				result.add (aBook);
		}
		return result;
	}
	
	@Override
	public String toString ()
	{
		return getName () +": " +getBooks ().size ()+ " books; " + getPeople ().size ()+" library users";
	}
	
	/**
	 * An unrecognised action returns null, which in JSF redisplays the current view. Loan and
	 * return only prefill the title and then open the matching form.
	 */
	public String bookAction (String action, Book nBook)
	{
		// returns appropriate path based on user action on the book 
		// e.g. loan, return, delete
		String returnPath= null;
		
		if (action.equalsIgnoreCase ("loan"))
		{
			tempLoanTitle= nBook.getTitle ();
			returnPath= "loanBook?faces-redirect=true";
		}
		else if (action.equalsIgnoreCase ("return"))
		{
			tempReturnTitle= nBook.getTitle ();
			returnPath= "returnBook?faces-redirect=true";
		}
		else if (action.equalsIgnoreCase ("delete"))
		{
			delBook (nBook);
			returnPath= "listBooks?faces-redirect=true";
		}
		return returnPath;
	}
	
	public String getTempName ()
	{
		return tempName;
	}
	
	public void setTempName (String tempName)
	{
		this.tempName= tempName;
	}
	
	public Integer getTempMaxBooks ()
	{
		return tempMaxBooks;
	}
	
	public void setTempMaxBooks (Integer tempMaxBooks)
	{
		this.tempMaxBooks= tempMaxBooks;
	}
		
	public String getTempTitle ()
	{
		return tempTitle;
	}
	
	public void setTempTitle (String tempTitle)
	{
		this.tempTitle= tempTitle;
	}
	
	public String getTempAuthor ()
	{
		return tempAuthor;
	}
	
	public void setTempAuthor (String tempAuthor)
	{
		this.tempAuthor= tempAuthor;
	}
	
	public String getTempLoanUser ()
	{
		return tempLoanUser;
	}
	
	public void setTempLoanUser (String tempLoanUser)
	{
		this.tempLoanUser= tempLoanUser;
	}
	
	public String getTempReturnTitle ()
	{
		return tempReturnTitle;
	}
	
	public void setTempReturnTitle (String tempReturnTitle)
	{
		this.tempReturnTitle= tempReturnTitle;
	}
	
	public String getTempReturnUser ()
	{
		return tempReturnUser;
	}
	
	public void setTempReturnUser (String tempReturnUser)
	{
		this.tempReturnUser= tempReturnUser;
	}
	
	public String getTempLoanTitle ()
	{
		return tempLoanTitle;
	}
	
	public void setTempLoanTitle (String tempLoanTitle)
	{
		this.tempLoanTitle= tempLoanTitle;
	}
	
	public void showMessage (String message)
	{
		//prints the message in the screen, kept across the redirect
		FacesContext context= FacesContext.getCurrentInstance (); 
		context.addMessage (null, new FacesMessage (message));
		ExternalContext externalContext= context.getExternalContext ();
		// Keeps the queued message in the flash scope so it survives the faces-redirect outcomes
		// returned by the action methods. Without it the message would be dropped before the
		// redirected page renders.
		externalContext.getFlash ().setKeepMessages (true);
	}
}
