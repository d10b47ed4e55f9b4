/*
 * Holds shared, read-only values for the rest of the program: file-type extension lists, MIME
 * types, size units, message and template strings, the page size, and the string keys for file
 * properties, resource links, request parameters and view data. It has no methods and no state
 * that changes at run time, so every value is fixed when the class loads.
 */
package com.torsanex.boxcloud.resource;

/**
 * Only static members are declared, so callers read values as Constants.NAME and never need an
 * instance.
 */
public class Constants {
    public static final String SPACE = " ";
    public static final String SLASH = "/";
    public static final String EMPTY_STRING = "";
    public static final String NEW_LINE = "\n";
    public static final String QUESTION_MARK = "?";
    public static final String COLON = ":";
    public static final String HYPHEN = "-";
    /**
     * DOT and ASTERISK are chars, not Strings, so they suit char-based calls such as
     * String.indexOf(char). Adding one to another char does integer arithmetic rather than joining
     * them.
     */
    public static final char DOT = '.';
    public static final char ASTERISK = '*';
    public static final String FILE_LCASE = "file";
    public static final String FOLDER_LCASE = "folder";
    public static final String GIF = "gif";
    public static final String PNG = "png";
    public static final String JPEG = "jpeg";
    public static final String JPG = "jpg";
    public static final String XML = "xml";
    /**
     * Both are wildcard patterns, where the asterisk stands for any name part, so "*.*" covers any
     * name with a dot and "*.rdf" covers names ending in ".rdf".
     */
    public static final String ALL_FILES_EXT = "*.*";
    public static final String RDF_EXT = "*.rdf";
    /**
     * These two keep the leading dot, unlike GIF, JPG and the arrays below, which are bare
     * extensions. Check which form a comparison expects before swapping one for the other.
     */
    public static final String JPG_EXT = ".jpg";
    public static final String VM_FILE_EXT = ".vm";
    /**
     * Entries are lower case with no leading dot, so a name like "Photo.JPG" matches "jpg" only
     * after its extension is cut off and lower-cased.
     */
    public static final String[] PICTURES = new String[]{"gif", "jpg", "jpeg", "png", "psd", "bmp", "ico", "cur"};
    public static final String[] VIDEOS = new String[]{"avi", "mpg", "mpeg", "wmv", "mov", "swf", "fla", "mpe", "qtw", "qt", "aif"};
    public static final String[] AUDIOS = new String[]{"au", "mid", "midi", "mp3", "mp4", "ra", "ram", "rm", "wav"};
    /**
     * Each of the four entries also appears in PICTURES, making this a narrower image list.
     */
    public static final String[] imageFormats = new String[]{"jpg", "jpeg", "png", "gif"};

    // Mime-Type Constants
    public static final String TEXT_PLAIN = "text/plain";
    public static final String TEXT_XML = "text/xml";
    public static final String TEXT_HTML = "text/html";
    public static final String APPLICATION_OCTET_STREAM = "application/octet-stream";

    public static final String TRUE = "true";
    public static final String FALSE = "false";
    public static final String NOT_APPLICABLE = "N/A";

    // Date Format
    public static final String MM_DD_YYYY = "MM/dd/yyyy";

    // File processing
    public static final double KB = Math.pow(2, 10);
    public static final double MB = Math.pow(2, 20);
    /**
     * The units begin with a space so they can be appended straight after a number.
     */
    public static final String MB_UNIT = " MB";
    public static final String KB_UNIT = " KB";
    public static final String WARNING = "Warning";
    public static final String ERROR = "error";
    public static final String REQ_USER_NOTFOUND = "Requested user doesn't exist";
    public static final String REQ_FILE_NOTFOUND = "Requested file doesn't exist";
    public static final String RESOURCE_NOT_FOUND = "Requested page  doesn't exist";
    public static final String UNEXPECTED_ERROR = "An unexpected error occured";
    public static final String TEMP_NA = "temp_NA";
    public static final String TEMP_ERR = "temp_ERR";
    /**
     * Both template paths start with a slash and end with the VM_FILE_EXT suffix ".vm".
     */
    public static final String TEMPLATE_NA = "/not-authorized.vm";
    public static final String TEMPLATE_ERR = "/error.vm";

    // File properties
    public static final String COMMENTS = "comments";
    public static final String SIZE = "size";
    public static final String TAGS = "tags";
    public static final String TITLE = "title";
    public static final String DESCRIPTION = "description";
    public static final String PATH = "path";
    public static final String CONTACTS_LCASE = "contacts";
    public static final String LAST_MODIFIED = "lastModified";
    public static final String TIME_STAMP = "timeStamp";
    public static final String IS_EXPIRED = "isExpired";
    public static final String EXP_DATE = "expDate";
    public static final String LINK_TO = "linkTo";
    public static final String ALIAS_SCASE = "Alias";
    public static final String CONTAINS = "contains";
    public static final String HAS_ACCESS = "hasAccess";
    public static final String VIEWED_BY = "viewedBy";
    public static final String SEND_PICKUP_NOTIFICATION = "sendPickupNotification";

    // Resource relationships
    public static final String SELF = "self";
    public static final String SHARED_AS = "sharedAs";
    public static final String MEMBER_OF = "memberOf";
    public static final String ALIASES = "aliases";

    // Resource names
    public static final String FILE_SHARE = "FileShare";
    public static final String FILE_SCASE = "File";
    public static final String FOLDER_SCASE = "Folder";
    public static final String FOLDERS_SCASE = "Folders";
    public static final String CONTACTS_SCASE = "Contacts";
    public static final String SHARED_FILES = "sharedFiles";
    public static final String CURRENT_TAG = "currentTag";
    public static final String TAG_SCASE = "Tag";

    // List values
    public static final String ALL = "All";
    public static final String SORT_BY = "sortBy";
    public static final String NAME = "name";
    public static final String DATE = "date";
    public static final String SEARCH = "search";
    public static final String IS_SEARCH_IN_ALL_CONTACTS = "isSearchInAllContacts";
    public static final String SEARCH_TEXT = "searchText";
    public static final String FILE_TYPE = "fileType";

    public static final String FILE_TYPES = "fileTypes";
    /**
     * The first entry reuses FOLDERS_SCASE, so renaming that value also changes this list.
     */
    public static String[] FILE_CONTENT_TYPES = {FOLDERS_SCASE, "Documents", "Images", "Audio", "Video"};

    // Breadcrumbs
    public static final String HOME = "Home/";
    public static final String BREAD_CRUMB = "BreadCrumb";
    public static final String SELECTED_USER = "selectedUser";

    // Filter
    public static final String FILTER = "filter";
    public static final String FILTER_TEXT = "filterText";
    public static final String GRP_FILE_DETAILS = "grpFileDetails";

    // Paging
    public static final int MAX_FILES_PER_PAGE = 25;
    public static final String PAGE_COUNT = "pageCount";
    public static final String PAGE_NUMBER = "pageNumber";

    public static final String DESC = "desc";
    public static final String MSG = "msg";

    // shareFile
    public static final String RECIPIENT = "recipient";
    public static final String SHARER = "sharer";
    public static final String NOTIFY = "notify";
    public static final String CACHED = "cached";

    // Contacts
    public static final String GROUP_SCASE = "Group";
    public static final String PERSON_SCASE = "Person";
    public static final String PERSON_LCASE = "person";
    public static final String GROUP_LCASE = "group";

    // Login
    public static final String UID = "uid";
    public static final String USER = "user";
    public static final String USER_ID = "userId";
    public static final String PASSWORD = "password";
    public static final String REMEMBER_LOGIN = "rememberLogin";
    /**
     * "Host" is the HTTP request header name. Header names are case-insensitive, so lookups should
     * not rely on this exact casing.
     */
    public static final String HOST = "Host";
    public static final String LOCALHOST = "localhost";
    public static final String HTTP = "http://";

    // User
    public static final String PLAN_TYPE = "planType";

    // Alias
    public static final String ALIAS_FILE = "aliasFile";
    public static final String IS_MAIL_ID = "isMailId";
    public static final String PERMA_LINK = "permaLink";

    // Who sharing here
    public static final String WHO_SHARING_HERE = "whoSharingHere";
    public static final String ME = "me";

    // Send file contact
    public static final String ALIAS_FILE_URI = "aliasFileURI";
    public static final String ALIAS_LCASE = "alias";

    // Home page
    public static final String FOLDER_LIST = "folderList";
    public static final String CURRENT_FILE_TYPE = "currentFileType";
    public static final String LAST_BUILD_DATE = "lastBuildDate";
    public static final String FILES_SCASE = "Files";

    // File change
    public static final String URI = "uri";
    public static final String CONTACT_TYPE = "contactType";
    public static final String CONTACT_LIST = "contactList";
    public static final String CONTACT_NAME = "contactName";
    public static final String IS_ADMIN = "isAdmin";
    public static final String ACTION = "action";

    // Add contacts
    public static final String FILES_LCASE = "files";
    public static final String CONTACT_URI = "contactURI";
    public static final String REMOTE = "remote";

    // Misc
    public static final String WIN32 = "win32";
    public static final String PRODUCT_NAME = "productName";
    /**
     * "MD5" is the standard algorithm name that java.security.MessageDigest.getInstance accepts.
     */
    public static final String MD5 = "MD5";
    /**
     * The trailing colon belongs to the mailto URI scheme, so an address is appended directly
     * after it.
     */
    public static final String MAILTO = "mailto:";
    public static final String POPUP_MENU = "#PopupMenu";

    // Housekeeping
    public static final String HOUSEKEEPING_ID = "com.torsanex.boxcloud.housekeeping";
    /**
     * The leading dot gives this name the hidden-entry form used on Unix-like systems.
     */
    public static final String THUMBS = ".thumbs";

    public static final String FILESHARE = "fileshare";
    public static final String FILE_URI = "fileURI";

    // Tagging
    public static final String TAG_LCASE = "tag";

}
