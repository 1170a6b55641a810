/*
 * Holds one session's library as two in-memory lists, books and users, and backs the JSF forms
 * that add users and books and that loan, return and delete books. Form pages write their inputs
 * into the temporary fields through the setters, then call an action method. That method reads
 * those fields, looks objects up by title or name, changes a list or a book's user, queues a
 * message and returns a redirect outcome. A book counts as loaned while its user is set and as
 * available while it is null, so the loan, return and listing methods all rest on that one field.
 */
package uk.ac.selmenia.cs.libraryWebApp;

import java.io.Serializable;
import java.util.ArrayList;

import javax.enterprise.context.SessionScoped;
import javax.inject.Named;

/**
 * CDI gives each HTTP session its own instance, so these lists belong to one session and are not
 * shared; a session-scoped bean must be Serializable so the container can passivate it.
 */
@Named("theLibrary")
@SessionScoped
public class TheLibrary implements Serializable {
	private String name = "LJMU";
	
	// Temporary fields for forms
	private String tempName;
	private Integer tempMaxBooks;
	private String tempTitle;
	private String tempAuthor;
	private String tempLoanTitle;
	private String tempLoanUser;
	private String tempReturnTitle;
	private String tempReturnUser;
	
	/**
	 * The class records a loan only through Book.setUser, so these lists hold no loan records of
	 * their own.
	 */
	private ArrayList<Book> books = new ArrayList<Book>();
	private ArrayList<User> people = new ArrayList<User>();
	
	
	/*
	 * JavaBean getters
	 */
	public String getName() {
		return this.name;
	}
	public ArrayList<Book> getBooks() {
		return books;
	}
	public ArrayList<User> getPeople() {
		return people;
	}
	
	// Add a book to the collection
	public String addBook() {
		Book book = new Book();
		book.setTitle(getTempTitle());
		book.setAuthor(getTempAuthor());
		books.add(book);
		// Add a message that will be seen on the landing page
		javax.faces.context.FacesContext context = javax.faces.context.FacesContext.getCurrentInstance();
		context.addMessage(null, new javax.faces.application.FacesMessage("Book "+getTempTitle()+" successfully added"));
		javax.faces.context.ExternalContext externalContext = context.getExternalContext();
		// Keeping messages in the flash lets them outlive the redirect that the returned outcome
		// causes; without it the message would be lost with the current request.
		externalContext.getFlash().setKeepMessages(true);
	    return "listBooks?faces-redirect=true";
	}
	
	// Delete book
	public void delBook(Book book) {
		// Removes the first element equal to the given book under Book.equals; if none matches,
		// the list is unchanged.
		books.remove(book);
    }
	
	// Add a 'user'
	public String addUser() {
		User user = new User();
		user.setName(getTempName());
		user.setMaxBooks(getTempMaxBooks());
		people.add(user);
		// Add a message
		javax.faces.context.FacesContext context = javax.faces.context.FacesContext.getCurrentInstance();
		context.addMessage(null, new javax.faces.application.FacesMessage("User "+getTempName()+" successfully created"));
		javax.faces.context.ExternalContext externalContext = context.getExternalContext();
		externalContext.getFlash().setKeepMessages(true);
	    return "listUsers?faces-redirect=true";
	}
	
	// Allow a user to loan a book
	// An unknown title or user gets the same refusal as a loan past the limit
	public String loanBook() {
		Book book = findBook(tempLoanTitle);
		User user = findUser(tempLoanUser);
		// The default outcome sends the browser back to the loan form whenever the loan is
		// refused.
		String retVal = "loanBook?faces-redirect=true";
		// Need to check the number of books this user has already
		int booksOut = user==null ? 0 : getBooksForUser(user).size();
		// A book whose user is already set is refused, so a loan never moves a book from one user
		// to another.
		if (book!=null && user!=null && book.getUser()==null && booksOut<user.getMaxBooks()) {
			book.setUser(user);	
			// Add a message
			javax.faces.context.FacesContext context = javax.faces.context.FacesContext.getCurrentInstance();
			context.addMessage(null, new javax.faces.application.FacesMessage("Book "+book.getTitle()+" loaned to "+user.getName()));
			javax.faces.context.ExternalContext externalContext = context.getExternalContext();
			externalContext.getFlash().setKeepMessages(true);
			retVal = "listBooks?faces-redirect=true";
		} else {
			// Add an error message to the user
			javax.faces.context.FacesContext context = javax.faces.context.FacesContext.getCurrentInstance();
			context.addMessage(null, new javax.faces.application.FacesMessage("Unable to complete this loan"));
			javax.faces.context.ExternalContext externalContext = context.getExternalContext();
			externalContext.getFlash().setKeepMessages(true);
		}
	    return retVal;
	}
		
	public String returnBook() {
		Book book = findBook(tempReturnTitle);
		// what about user?  - is it relevant?
		User user = findUser(tempReturnUser);
		String retVal = "returnBook?faces-redirect=true";
		// Succeeds whenever the titled book exists and is on loan; a book that is already
		// available is refused.
		if (book!=null && book.getUser()!=null) {
			book.setUser(null);
			// Add a message
			javax.faces.context.FacesContext context = javax.faces.context.FacesContext.getCurrentInstance();
			context.addMessage(null, new javax.faces.application.FacesMessage("Book "+book.getTitle()+" returned"));
			javax.faces.context.ExternalContext externalContext = context.getExternalContext();
			externalContext.getFlash().setKeepMessages(true);
			retVal = "listBooks?faces-redirect=true";
		} else {
			// Add an error message to the user
			javax.faces.context.FacesContext context = javax.faces.context.FacesContext.getCurrentInstance();
			context.addMessage(null, new javax.faces.application.FacesMessage("Unable to return this book"));
			javax.faces.context.ExternalContext externalContext = context.getExternalContext();
			externalContext.getFlash().setKeepMessages(true);
		}
	    return retVal;
	}
	
	// Get the object for the 'found' book (by title)
	public Book findBook(String tmpTitle) {
		// A linear scan that returns the first title matching while ignoring case. A null argument
		// matches nothing, because equalsIgnoreCase returns false for null, so the result is null.
		for (Book book:this.getBooks()) {
			if (book.title.equalsIgnoreCase(tmpTitle)) {
				return book;
			}
		}
		return null;
	}
	
	// Get the object for the 'found' user (by name)
	public User findUser(String tmpUser) {
		// Names that differ only in case resolve to the user added earliest.
		for (User user:this.getPeople()) {
			if (user.name.equalsIgnoreCase(tmpUser)) {
				return user;
			}
		}
		return null;
	}
	
	// Get an array of Books for a particular user
	public ArrayList<Book> getBooksForUser(User user) {
		ArrayList<Book> result = new ArrayList<Book>();
		for (Book aBook:this.getBooks()) {
			// Matches by name with case-sensitive equals, not by object identity, so separate User
			// objects with the same name share one count.
			if (aBook.getUser()!=null && aBook.getUser().getName().equals(user.getName())) {
				result.add(aBook);
			}
		}
		return result;
	}
	
	// Get an array of Books that are available
	public ArrayList<Book> getBooksAvailable() {
		ArrayList<Book> result = new ArrayList<Book>();
		for (Book aBook:this.getBooks()) {
			if (aBook.getUser()==null) {
				result.add(aBook);
			}
		}
		return result;
	}
	
	// Get a description of the library
	public String toString() {
		// Example: with 2 books and 1 user this gives "LJMU: 2 books; 1 library users".
		return this.getName()+": "+this.getBooks().size()+" books; "+this.getPeople().size()+" library users";
	}
	
	public String bookAction(String action, Book nBook) {
		String returnPath = null;
		// Action names are compared ignoring case; an unknown action leaves returnPath null, which
		// JSF treats as staying on the current view.
		if (action.equalsIgnoreCase("loan")) {
			// Only the title is stored, and loanBook looks the book up again by title, so the
			// first book with a matching title is the one that gets loaned.
			tempLoanTitle = nBook.getTitle();
			returnPath = "loanBook?faces-redirect=true";
		} else if (action.equalsIgnoreCase("return")) {
			tempReturnTitle = nBook.getTitle();
			returnPath = "returnBook?faces-redirect=true";
		} else if (action.equalsIgnoreCase("delete")) {
			// Deletion happens at once, with no confirmation step, and then the book list is
			// shown.
			this.delBook(nBook);
			returnPath = "listBooks?faces-redirect=true";
		}
		return returnPath;
	}
	
	// Temp setters/getters
	public String getTempName() {
		return tempName;
	}

	public void setTempName(String tempName) {
		this.tempName = tempName;
	}

	public Integer getTempMaxBooks() {
		return tempMaxBooks;
	}

	public void setTempMaxBooks(Integer tempMaxBooks) {
		this.tempMaxBooks = tempMaxBooks;
	}

	public String getTempTitle() {
		return tempTitle;
	}

	public void setTempTitle(String tempTitle) {
		this.tempTitle = tempTitle;
	}

	public String getTempAuthor() {
		return tempAuthor;
	}

	public void setTempAuthor(String tempAuthor) {
		this.tempAuthor = tempAuthor;
	}

	public String getTempLoanUser() {
		return tempLoanUser;
	}

	public void setTempLoanUser(String tempLoanUser) {
		this.tempLoanUser = tempLoanUser;
	}

	public String getTempReturnTitle() {
		return tempReturnTitle;
	}

	public void setTempReturnTitle(String tempReturnTitle) {
		this.tempReturnTitle = tempReturnTitle;
	}

	public String getTempReturnUser() {
		return tempReturnUser;
	}

	public void setTempReturnUser(String tempReturnUser) {
		this.tempReturnUser = tempReturnUser;
	}

	public String getTempLoanTitle() {
		return tempLoanTitle;
	}

	public void setTempLoanTitle(String tempLoanTitle) {
		this.tempLoanTitle = tempLoanTitle;
	}

}
