/*
 * Holds the application's fixed values. These are numeric result and status codes, time and size
 * factors, and string keys for model attributes, request parameters and headers. It also holds
 * template paths, lists of file extensions, URL placeholder segments and numbered feed URL
 * patterns. The class has no logic: the only values it computes are the two size factors, a few
 * string concatenations and the array literals, all set once when the class is initialised. Other
 * code reads these fields directly, so a value changed here changes every place that uses it.
 */
package com.torsanex.boxcloud.util;

/**
 * Each static final String or int set from a literal or a concatenation of literals is a
 * compile-time constant, which the Java compiler copies into every class that reads it. After
 * changing such a value, recompile those classes too, or they keep the old text. The Math.pow
 * values, the arrays and the Object-typed field are read at run time instead.
 */
public class Constants {

	/**************************************************************************
	 * Application Generic Constants.
	 *************************************************************************/

	public final static int SUCCESS = 0;

	/**
	 * Result codes are plain ints, and SUCCESS is 0, so a caller tests for success with an
	 * equality check against it rather than by treating the value as a boolean.
	 */
	public final static int FAILURE = 1;

	/**
	 * CANCEL and FAILURE both equal 1, so comparing an int result cannot tell a cancelled action
	 * from a failed one; only NOT_ALLOWED (2) has a value of its own.
	 */
	public static final int CANCEL = 1;

	public final static int NOT_ALLOWED = 2;

	/**
	 * Worked out as 1000 * 60 * 60 = 3,600,000, well within int range.
	 */
	public final static int MILLISECS_IN_HOUR = 1000 * 60 * 60;

	/**
	 * Worked out as 1000 * 60 = 60,000 milliseconds.
	 */
	public final static int MILLISECS_IN_MINS = 1000 * 60;

	public static final int DAYS_IN_WEEK = 7;

	/**
	 * Int arithmetic with these factors can overflow. MILLISECS_IN_HOUR * HOURS_IN_DAY is
	 * 86,400,000 and still fits, but multiplying that again by APPROX_DAYS_IN_YEAR gives
	 * 31,536,000,000, above the int maximum of 2,147,483,647, so widen to long before multiplying.
	 */
	public static final int HOURS_IN_DAY = 24;

	public static final int APPROX_DAYS_IN_YEAR = 365;

	/**
	 * A charset name in the form the standard Java APIs accept, for example
	 * String.getBytes(String) or URLEncoder.encode(String, String).
	 */
	public final static String ENC_UTF8 = "UTF-8";

	public final static String SPACE = " ";

	public final static String SLASH = "/";

	public final static String EMPTY_STRING = "";

	public final static String NEW_LINE = "\n";

	/**
	 * "?" is a quantifier in regular expressions, so passing this value to String.split or
	 * replaceAll as a pattern throws PatternSyntaxException; use Pattern.quote or indexOf instead.
	 */
	public final static String QUESTION_MARK = "?";

	public final static String COLON = ":";
	
	public final static String HYPHEN = "-";

	/**
	 * Declared as char, not String. DOT + COMMA therefore adds two char codes and yields an int,
	 * while "" + DOT or a String on either side of + gives text.
	 */
	public final static char DOT = '.';
	 
	public final static char ASTERISK_CHAR = '*';

	/**
	 * '#' has no special meaning in regular expressions, so this separator can be passed to
	 * String.split unchanged and splits on the literal five hashes.
	 */
	public final static String MESSAGE_SEPERATOR = "#####";

	/**
	 * Like DOT, this is a char, so it goes to String.indexOf(int) or split(String.valueOf(COMMA))
	 * rather than directly to split.
	 */
	public final static char COMMA = ',';

	public final static String XOWNER_PARAM = "xowner";

	public final static String FILE_LCASE = "file";

	public final static String FOLDER_LCASE = "folder";

	public final static String IMAGE_LCASE = "image";
	
	/**
	 * These extension values are lower case and have no leading dot, so an extension must be taken
	 * after the last dot and lower-cased before it is compared with them.
	 */
	public final static String GIF = "gif";

	public final static String PNG = "png";

	public final static String JPEG = "jpeg";

	public final static String JPG = "jpg";

	public final static String TIF = "tif";
	
	public final static String TIFF = "tiff";
	
	public final static String PSD = "psd";

	public final static String PDF = "pdf";

	public final static String BMP = "bmp";
	
	public final static String XML = "xml";

	/**
	 * Unlike the bare extensions above, these patterns include the dot and, where present, a
	 * wildcard: "*.*" and "*.rdf" are glob-style masks, and JPG_EXT is ".jpg" where JPG is "jpg".
	 */
	public final static String ALL_FILES_EXT = "*.*";

	public final static String RDF_EXT = "*.rdf";

	public final static String JPG_EXT = ".jpg";

	public final static String VM_FILE_EXT = ".vm";

	/**
	 * The final modifier fixes only the array reference; each element can still be reassigned by
	 * any code that holds the array, and every reader of the field would see the change.
	 */
	public final static String PICTURES[] = new String[] { "gif", "jpg",
			"jpeg", "png", "psd", "bmp", "tif", "tiff", "ico", "cur" };

	/**
	 * Video and audio extensions do not overlap, so each extension listed in these two arrays
	 * falls into at most one of them.
	 */
	public final static String VIDEOS[] = new String[] { "avi", "mpg", "mpeg",
			"wmv", "mov", "swf", "fla", "mpe", "qtw", "qt", "aif" };

	public final static String AUDIOS[] = new String[] { "au", "mid", "midi",
			"mp3", "mp4", "ra", "ram", "rm", "wav", "wma" };

	/**
	 * Differs from PICTURES: this list includes "pdf" but not "ico" or "cur", so an "ico" file
	 * matches PICTURES and not this list, while a "pdf" file matches only this list.
	 */
	public final static String[] imageFormats = new String[] { "jpg", "jpeg",
			"bmp", "png", "gif", "tif", "tiff", "psd", "pdf" };

	/**
	 * Three rows of extensions, grouped by kind of document; the row index is the grouping, so
	 * searching for "pdf" finds it in row 1.
	 */
	public final static String[][] zohoEditableFormats = new String[][] {
			{ "doc", "rtf", "odt", "sxw", "html", "txt" },
			{ "xls", "sxc", "pdf" }, { "ppt", "pps" } };

	/**
	 * Three endpoint strings, the same count as the rows of the format table above, so an index
	 * from 0 to 2 is valid in both arrays.
	 */
	public final static String[] zohoAPIURL = {
			"http://export.writer.zoho.com/remotedoc.im",
			"http://sheet.zoho.com/remotedoc.im",
			"http://show.zoho.com/remotedoc.im" };

	/**
	 * MIME type strings in the form used for an HTTP Content-Type header.
	 */
	public static final String APPLICATION_OCTET_STREAM = "application/octet-stream";

	public static final String TEXT_PLAIN = "text/plain";

	public static final String TEXT_XML = "text/xml";

	public static final String TEXT_HTML = "text/html";

	/**
	 * These match what Boolean.toString produces, and Boolean.parseBoolean ignores case, so "TRUE"
	 * read back also gives true.
	 */
	public static final String TRUE = "true";

	public static final String FALSE = "false";

	public static final String NOT_APPLICABLE = "N/A";

	/**
	 * A SimpleDateFormat pattern: MM is the two-digit month, dd the two-digit day and yyyy the
	 * four-digit year, joined by slashes.
	 */
	public static final String MM_DD_YYYY = "MM/dd/yyyy";

	/**
	 * In SimpleDateFormat four or more M letters print the full month name, so the five here give
	 * the full name followed by the day, a comma and the year.
	 */
	public static final String MMMMM_DD_YYYY = "MMMMM dd, yyyy";

	/**
	 * Math.pow returns a double, so this is 1024.0 and cannot be a compile-time constant; dividing
	 * a byte count by it gives a fractional result.
	 */
	public static final double KB = java.lang.Math.pow(2, 10);

	/**
	 * 2 to the 20th is 1,048,576.0; for example 1,572,864 bytes divided by this gives 1.5.
	 */
	public static final double MB = java.lang.Math.pow(2, 20);

	/**
	 * The leading space lets the unit be appended straight after a number, so "1.5" + MB_UNIT
	 * reads "1.5 MB".
	 */
	public static final String MB_UNIT = " MB";

	public static final String KB_UNIT = " KB";

	public static final String WARNING = "Warning";

	public static final String ERROR = "error";

	/**
	 * User-facing message texts; code that compares them by equals needs the exact text, including
	 * spacing.
	 */
	public static final String REQ_USER_NOTFOUND = "Requested user doesn't exist";

	public static final String REQ_FILE_NOTFOUND = "Requested file doesn't exist";

	public static final String RESOURCE_NOT_FOUND = "Requested page  doesn't exist";

	public static final String UNEXPECTED_ERROR = "An unexpected error occured";

	public static final String TEMP_NA = "temp_NA";

	public static final String TEMP_ERR = "temp_ERR";

	/**************************************************************************
	 * Application templates.
	 *************************************************************************/
	public final static String TEMPLATE_LIST_FILES = "/files/listFiles.vm";

	/**
	 * Template paths start with a slash and end in the same suffix as VM_FILE_EXT.
	 */
	public final static String TEMPLATE_PERMALINK = "/files/permaLink.vm";

	public final static String TEMPLATE_WELCOME = "/welcome/welcome.vm";

	public final static String TEMPLATE_LIST_DASHBOARD = "/files/listDashboard.vm";
	
	public final static String TEMPLATE_LIST_CONTACTS = "/files/listContacts.vm";

	public final static String TEMPLATE_LIST_WORKSPACES = "/files/listWorkspaces.vm";

	public final static String TEMPLATE_LIST_PEOPLE = "/files/listPeople.vm";

	public final static String TEMPLATE_WORKSPACE_OVERIVEW = "/files/workspaceOverview.vm";

	public final static String TEMPLATE_FOLDER_LIST = "/files/folderList.vm";
	
	public final static String TEMPLATE_ALIAS_EXPIRED = "/files/listAliasExpired.vm";

	/**
	 * Shared templates for the not-authorised and error pages, stored at the top of the template
	 * tree rather than under a subfolder.
	 */
	public static final String TEMPLATE_NA = "/not-authorized.vm";

	public static final String TEMPLATE_ERR = "/error.vm";

	public static final String TEMPLATE_MORE_WORKSPACES_NOT_ALLOWED = "/contacts/moreWorkspacesNotAllowed.vm";
	
	public static final String TEMPLATE_MORE_CONTACTS_NOT_ALLOWED = "/contacts/moreContactsNotAllowed.vm";
	
	public static final String TEMPLATE_ABOUT_BOXCLOUD = "/boxcloud/about.vm";
	
	public static final String TEMPLATE_HELP_BOXCLOUD = "/boxcloud/help.vm";
	
	public static final String TEMPLATE_CONNECTION_TEST_SUCCESS = "/boxcloud/test_success.vm";
	
	public static final String TEMPLATE_CONNECTION_TEST_FAIL = "/boxcloud/test_fail.vm";	

	/**************************************************************************
	 * Model Attributes.
	 *************************************************************************/
	public final static String COMMENTS = "comments";

	/**
	 * Several keys come in lower-case, sentence-case and plural forms ("comment", "Comment",
	 * "comments"); these are different strings, so a lookup with the wrong form does not match.
	 */
	public final static String COMMENT_SCASE = "Comment";

	public final static String COMMENT = "comment";

	public final static String FIRST_TIME_COMMENT = "firstTimeComment";
	
	public final static String COMMENT_MIGRATED = "commentMigrated";
	
	public final static String FILES_MIGRATED = "filesMigrated";
	
	public final static String CONTACT_CREATION_TIME_UPDATED = "contactCreationTimeUpdated";
	
	public final static String SYNC_REPOSITORY_BUILT = "syncRepositoryBuilt";

	public static final String SIZE = "size";

	public static final String TAGS = "tags";

	public static final String TITLE = "title";

	public static final String DESCRIPTION = "description";

	public static final String PATH = "path";

	public final static String CONTACT_LCASE = "contact";

	public final static String CONTACTS_LCASE = "contacts";

	public final static String LAST_MODIFIED = "lastModified";

	public final static String TIME_STAMP = "timeStamp";

	public final static String IS_EXPIRED = "isExpired";

	public final static String SUBSCRIPTION = "subscription";

	public final static String IS_FEATURE_ENABLED = "isFeatureEnabled";
	
	public final static String IS_VERSION_FEATURE_ENABLED = "isVersionFeatureEnabled";

	public static final String EXP_DATE = "expDate";

	public static final String LINK_TO = "linkTo";

	public static final String CONTAINS = "contains";

	public static final String HAS_ACCESS = "hasAccess";

	public static final String SHARING = "sharing";

	public static final String STATUS = "status";

	public static final String VIEWED_BY = "viewedBy";

	public static final String VIEWED_ON = "viewedOn";

	public static final String SEND_PICKUP_NOTIFICATION = "sendPickupNotification";

	public static final String SELF = "self";

	public static final String SHARED_AS = "sharedAs";

	public static final String TRIAL_LEFT = "trialLeft";

	public static final String MEMBER_OF = "memberOf";

	public static final String ALIASES = "aliases";
	
	public static final String POSTED_BY = "postedBy";

	public static final String FILE_VERSIONS = "fileVersions";

	public static final String VERSION = "version";

	public static final String VERSIONED_FILE = "versionedFile";
	
	public static final String CONTACTS_COUNT = "contactsCount";

	/**************************************************************************
	 * Navigation Tree Node Constants.
	 *************************************************************************/

	public final static String FILE_SHARE = "FileShare";	

	public final static String FILE_SCASE = "File";

	public final static String FOLDER_SCASE = "Folder";

	/**
	 * Same text as the Object-typed FOLDERS field in the job section; the two are separate fields,
	 * so changing one does not change the other.
	 */
	public final static String FOLDERS_SCASE = "Folders";

	public final static String CONTACTS_SCASE = "Contacts";

	public final static String ALIAS_SCASE = "Alias";

	public final static String FILE_VERSIONS_SCASE = "FileVersions";
	
	public final static String SHARED_FILES = "sharedFiles";

	public final static String CURRENT_TAG = "currentTag";

	public final static String TAG_SCASE = "Tag";

	public final static String ALL = "All";

	/**************************************************************************
	 * Sorting Constants.
	 *************************************************************************/
	public final static String SORT_BY = "sortBy";

	/**
	 * Values for the SORT_BY parameter; any other value matches neither constant.
	 */
	public final static String NAME = "name";

	public final static String DATE = "date";

	/**************************************************************************
	 * Search Constants.
	 *************************************************************************/
	public final static String SEARCH_LCASE = "search";
	
	public final static String SEARCH_SCASE = "Search";

	public final static String IS_SEARCH_IN_ALL_CONTACTS = "isSearchInAllContacts";

	public final static String SEARCH_TEXT = "searchText";

	/**************************************************************************
	 * File Filtering Constants.
	 *************************************************************************/
	public final static String FILE_TYPE_LCASE = "fileType";
	
	public final static String FILE_TYPE_SCASE = "FileType";

	public final static String FILE_TYPES = "fileTypes";

	/**
	 * Not final, so this field itself can be replaced at run time, and its elements can be changed
	 * as with the other arrays.
	 */
	public static String[] FILE_CONTENT_TYPES = { 
		"Folders","Documents","Images","Audio","Video" 
	};

	/**************************************************************************
	 * Pagination Constants.
	 *************************************************************************/
	public static final String HOME = "Home/";

	/**
	 * HOME ends with a slash, so a path segment can be appended to it without adding another.
	 */
	public static final String BREAD_CRUMB = "BreadCrumb";

	public static final String SELECTED_USER = "selectedUser";

	public static final String FILTER = "filter";

	public static final String FILTER_TEXT = "filterText";

	public static final String WORKSPACE_FILE_DETAILS = "workspaceFileDetails";

	/**
	 * Page size for listings; for example 51 files need three pages, holding 25, 25 and 1 files.
	 */
	public static final int MAX_FILES_PER_PAGE = 25;

	public static final String PAGE_COUNT = "pageCount";

	public static final String PAGE_NUMBER = "pageNumber";

	public static final String DESC = "desc";

	public static final String MSG = "msg";

	public static final String RECIPIENT = "recipient";

	public static final String SHARER = "sharer";
	
	public static final String NOTIFY = "notify";
	
	public static final String CACHED = "cached";
	
	public static final String CACHE = "cache";
	
	public static final String PICKUP_NOTIFY = "pickupNotify";
	
	public static final String WORKSPACE_SCASE = "Workspace";
	
	public static final String WORKSPACE_LCASE = "workspace";
	
	public static final String WORKSPACES_LCASE = "workspaces";
	
	public static final String PEOPLE_LCASE = "people";
	
	public static final String WORKSPACE_URI = "workspaceURI";
	
	public static final String ALLOWABLE_WORKSPACES = "allowableWorkspaces";
	
	public static final String ALLOWABLE_CONTACTS = "allowableContacts";
	
	public static final String PERSON_SCASE = "Person";
	
	public static final String PERSON_LCASE = "person";
	
	public static final String UID = "uid";
	
	public static final String USER = "user";
	
	/**
	 * Same value as FILE_LCASE, just as PEOPLE repeats PEOPLE_LCASE; each is a separate constant,
	 * so renaming the text in one leaves the other unchanged.
	 */
	public static final String FILE = "file";
	
	public static final String FLASH = "flash";
	
	public static final String USER_ID = "userId";
	
	public static final String PASSWORD = "password";
	
	public static final String REMEMBER_LOGIN = "rememberLogin";
	
	/**
	 * HTTP header names, which HTTP treats as case-insensitive; HOST_LCASE holds the same name in
	 * lower case for lookups keyed in lower case.
	 */
	public static final String HOST = "Host";
	
	public static final String RANGE = "Range";
	
	public static final String USER_AGENT = "User-Agent";
	
	public static final String HOST_LCASE = "host";
	
	public static final String LOCALHOST = "localhost";
	
	public static final String HTTP = "http://";
	
	/**
	 * Concatenated at compile time; the result has no port and no trailing slash, so callers add
	 * those when needed.
	 */
	public static final String HTTP_LOCALHOST = HTTP + LOCALHOST;
	
	public static final String HTTP_DIRECTORY_HOST = HTTP + "directory.appvendor.example";
	
	public static final String PLAN_TYPE = "planType";
	
	public static final String ALIAS_FILE = "aliasFile";
	
	public static final String EMAIL = "email";
	
	public static final String IS_MAIL_ID = "isMailId";
	
	public static final String PERMA_LINK = "permaLink";
	
	public static final String IMAGE_SIZE = "imageSize";
	
	public static final String LOGGED_IN_CONTACT_NAME = "loggedInContactName";
	
	public static final String WHO_SHARING_HERE = "whoSharingHere";
	
	public static final String ME = "me";
	
	public final static String OWNER = "owner";
	
	public final static String ALIAS_FILE_URI = "aliasFileURI";
	
	public final static String LOCAL_FILE_URI = "localFileURI";
	
	public final static String ALIAS_LCASE = "alias";
	
	public final static String FOLDER_LIST = "folderList";
	
	public final static String CURRENT_FILE_TYPE = "currentFileType";
	
	public final static String LAST_BUILD_DATE = "lastBuildDate";
	
	public final static String FILES_SCASE = "Files";
	
	public final static String URI = "uri";
	
	public final static String CONTACT_TYPE = "contactType";
	
	public final static String CONTACT_LIST = "contactList";
	
	public final static String MEMBERS_LIST = "membersList";
	
	public final static String CONTACTS_OF_WORKSPACE = "contactsOfWorkspace";
	
	public final static String CONTACT_NAME = "contactName";
	
	public final static String IS_ADMIN = "isAdmin";
	
	public final static String IS_WORKSPACE = "isWorkspace";
	
	public final static String IS_PERSON = "isPerson";
	
	public final static String ACTION = "action";
	
	public final static String FILES_LCASE = "files";
	
	public final static String DASHBOARD_ITEMS = "dashboardItems";
	
	public final static String WORKSPACE_REQUESTED_FOR = "workspaceRequestedFor";
	
	public final static String REMOTE = "remote";
	
	public final static String ONLINE = "online";
	
	public final static String PAGE_TITLE = "pageTitle";
	
	public final static String PRODUCT_NAME = "productName";
	
	/**
	 * The algorithm name MessageDigest.getInstance accepts for MD5 digests.
	 */
	public final static String MD5 = "MD5";
	
	/**
	 * Prefix for a mail link; the address is appended directly after the colon.
	 */
	public final static String MAILTO = "mailto:";
	
	public final static String POPUP_MENU = "#PopupMenu";
	
	/**
	 * A dotted identifier in the same style as the two persistence ids below; all three are
	 * distinct strings.
	 */
	public final static String HOUSEKEEPING_ID = "com.torsanex.boxcloud.housekeeping";
	
	/**
	 * A name that starts with a dot, which Unix-like systems hide from ordinary directory
	 * listings.
	 */
	public final static String THUMBS = ".thumbs";
	
	public final static String FILESHARE = "fileshare";
	
	public final static String FILE_URI = "fileURI";
	
	public static final String STREAM_ORIGINAL_IMAGE = "streamOriginalImage";
	
	public static final String TAG_LCASE = "tag";
	/************************************************************************
	 * Job Related Constants.
	 *************************************************************************/
	public static final Object FOLDERS = "Folders";
	
	/**
	 * Job states as distinct ints from 0 to 2; unlike the result codes above, none of them share a
	 * value.
	 */
	public static final int STATUS_GENERAL = 0;
	
	public static final int STATUS_ERROR = 1;
	
	public static final int STATUS_DONE = 2;
	
	/**
	 * Event names compared as lower-case strings.
	 */
	public static final String EVENT_PAUSE = "pause";
	
	public static final String EVENT_RESUME = "resume";
	
	public static final String EVENT_CANCEL = "cancel";
	
	public static final String EVENT_CLICK = "click";
	
	public static final String TYPE = "type";
	
	public static final String SOURCE = "source";
	
	public static final String LOCATION = "location";
	
	/**
	 * Identifiers for persisted cache and thumbnail-job data; keeping them distinct stops the two
	 * stores from sharing a key.
	 */
	public static final String ID_PERSIST_CACHE = "com.torsanex.boxcloud.cache";
	
	public static final String ID_PERSIST_THUMBNAIL_JOB = "com.torsanex.boxcloud.thumbnailjob";
	
	public static final String AGO = "ago";
	
	public static final String WEEK = "week";
	
	public static final String DAYS = "days";
	
	public static final String YESTERDAY = "yesterday";
	
	/**
	 * Time words come in singular and plural pairs (HOUR and HOURS, MIN and MINS), alongside WEEK,
	 * DAYS, YESTERDAY and AGO.
	 */
	public static final String HOUR = "hour";
	
	public static final String MIN = "min";
	
	public static final String HOURS = "hours";
	
	public static final String MINS = "mins";
	
	/**
	 * The String form of ASTERISK_CHAR; as with QUESTION_MARK, "*" is a regex quantifier and
	 * cannot be given to split or replaceAll unquoted.
	 */
	public static final String ASTERISK = "*";
	
	public static final String WIDTH = "width";
	
	public static final String HEIGHT = "height";
	
	/**
	 * Starts with a dot, so it attaches as a suffix, as THUMBS does.
	 */
	public static final String CUSTOM = ".custom";
	
	public static final String THUMB = "thumb";
	
	/************************************************************************
	 * View Related Constants
	 *************************************************************************/
	public static final String IS_FILES_VIEW = "isFilesView";

	/**
	 * Flag names for which view is active; each is a separate key, and a view name missing here
	 * has no flag.
	 */
	public static final String IS_WELCOME_VIEW = "isWelcomeView";

	public static final String IS_DASHBOARD_VIEW = "isDashboardView";

	public static final String IS_CONTACTS_VIEW = "isContactsView";

	public static final String IS_WORKSPACES_VIEW = "isWorkspacesView";

	public static final String IS_PEOPLE_VIEW = "isPeopleView";

	public static final String IS_OVERVIEW_VIEW = "isOverviewView";
	
	public static final String DASHBOARD = "dashboard";
	
	public static final String PEOPLE = "people";
	
	/************************************************************************
	 * Preview Related Constants
	 *************************************************************************/
	public static final String IS_IMAGE_PREVIEW_REQUESTED = "isImagePreviewRequested";
	
	public static final String IS_AUDIO = "isAudio";
	
	public static final String IS_VIDEO = "isVideo";
	
	public static final String IS_FLASH_SUPPORTED = "isFlashSupported";
	
	public static final String IS_QUICKTIME_SUPPORTED = "isQuicktimeSupported";
	
	public static final String IS_WINDOWS_MEDIA_SUPPORTED = "isWindowsMediaSupported";
	
	/************************************************************************
	 * Constants Related To PayMent Module
	 *************************************************************************/
	public static final String IS_MORE_CONTACTS_ALLOWED = "isMoreContactsAllowed";
	
	public static final String IS_MORE_WORKSPACES_ALLOWED = "isMoreWorkspacesAllowed";
	
	/************************************************************************
	 * String Placeholders in URL
	 *************************************************************************/
	public static final String IMAGE_LIST = "imageList";
	
	/**
	 * Each placeholder has a slash on both sides, so replacing "/file/" does not touch "/files/",
	 * since the s follows "file" where the slash is expected; IMAGE_LIST, though listed here, has
	 * no slashes.
	 */
	public static final String FILE_REPLACE = "/file/";
	
	public static final String CONTACT_REPLACE = "/contact/";
	
	public static final String ALIAS_REPLACE = "/alias/";
	
	public static final String IMAGE_REPLACE = "/image/";
	
	public static final String PERMALINK_REPLACE = "/permaLink/";
	
	public static final String THUMB_REPLACE = "/thumb/";
	
	public static final String VERSION_REPLACE = "/version/";
	
	/************************************************************************
	 * Command Line Arguments
	 *************************************************************************/
	public static final String SHOW_BUDDY_LIST = "-showBuddyList";
	
	/**
	 * Argument values include their leading hyphen, so they are matched against the raw argument
	 * text.
	 */
	public static final String USE_INTERNAL_BROWSER = "-internalBrowser";
	
	/************************************************************************
	 * Related to Boxcloud Sync
	 *************************************************************************/
	public static final String FEED_URI = "feedURI";
	
	/**
	 * Path suffix appended to the collection paths in the feed patterns below.
	 */
	public static final String FEED = "/feed";
	
	public static final String DNSWS = "/dnsws";
	
	public static final String GET_SYNC_FEED = "/getSyncFeed";
	
	/**
	 * Numbered placeholders: {0} is the leading host label and {1} is the value of the feedURI
	 * query parameter. The pattern does no URL encoding, so the caller must encode {1}. Filled
	 * through java.text.MessageFormat, a numeric argument would be printed with grouping, 1234 as
	 * "1,234", so pass strings.
	 */
	public static final String SYNC_FEED_URL = "http://{0}.appvendor.example" + DNSWS + GET_SYNC_FEED + "?" + FEED_URI + "={1}";

	/**
	 * Uses only {0}; a second argument given when formatting is ignored.
	 */
	public static final String FEED_CONTACTS = "http://{0}.appvendor.example/" + CONTACTS_LCASE + FEED;

	public static final String FEED_WORKSPACES = "http://{0}.appvendor.example/" + WORKSPACES_LCASE + FEED;

	/**
	 * Needs both arguments: {0} for the host label and {1} for the contact or workspace segment
	 * between the fixed path parts.
	 */
	public static final String FEED_CONTACT_FILES = "http://{0}.appvendor.example/" + CONTACT_LCASE + "/{1}/" + FILES_LCASE + FEED;

	public static final String FEED_WORKSPACE_FILES = "http://{0}.appvendor.example/" + WORKSPACE_LCASE + "/{1}/" + FILES_LCASE + FEED;

	public static final String FEED_WORKSPACE_PEOPLE = "http://{0}.appvendor.example/" + WORKSPACE_LCASE + "/{1}/" + PEOPLE_LCASE + FEED;
	
	/**
	 * The contacts comment feed takes only {0}, while the workspace comment feed on the next
	 * constant also needs {1} for the workspace segment.
	 */
	public static final String FEED_CONTACTS_COMMENTS = "http://{0}.appvendor.example/" + CONTACT_LCASE + "/comments" + FEED;
	
	public static final String FEED_WORKSPACE_COMMENTS = "http://{0}.appvendor.example/" + WORKSPACE_LCASE + "/{1}/comments" + FEED;
}
