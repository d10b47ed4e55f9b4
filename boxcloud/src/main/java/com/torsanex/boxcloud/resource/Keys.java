/*
 * Gathers dotted string keys for text in dialogs, menus, tooltips, notifications and feeds, each
 * held in a public static final String constant and grouped loosely by screen. Every field is a
 * compile-time constant, so the Java compiler copies its value into each class that reads it.
 * After changing a value, recompile every class that uses it, or those classes keep the old
 * string. The value, not the field name, is the key, so keep it character for character, including
 * case. Field prefixes and value prefixes do not always agree. There are no methods and no mutable
 * state.
 */
package com.torsanex.boxcloud.resource;

/**
 * Holds nothing but constants, so code reads its fields statically and never needs an instance.
 */
public class Keys {

	/**
	 * Subject and body keys of one notification, sharing the File.pickupNotification.msg prefix
	 * and differing only in the last segment.
	 */
	public static final String FILE_PICKUP_NOTIFICATION_MSG_SUB = "File.pickupNotification.msg.sub";

	public static final String FILE_PICKUP_NOTIFICATION_MSG_BODY = "File.pickupNotification.msg.body";

	public static final String CONTACT_ADDFILE_ALREADY_SHARED_FILE = "Contact.addFile.alreadyShared.file";

	/**
	 * Subject and message for a new file share. These values contain newFileShare, which keeps
	 * them apart from the fileShareSub and fileShareMsg pair further down, so the two pairs must
	 * not be swapped.
	 */
	public static final String CONTACT_ADDFILE_INFO_NEWFILESHARE_SUB = "Contact.addFileInfo.newFileShareSub";

	public static final String CONTACT_ADDFILE_INFO_NEWFILESHARE_MSG = "Contact.addFileInfo.newFileShareMsg";

	public static final String CONTACT_ADDFILE_INFO_MSG_ADD = "Contact.addFileInfo.msg.add";

	/**
	 * The value extends the one above with a createAccount segment, yet the two are distinct
	 * strings and match distinct entries.
	 */
	public static final String CONTACT_ADDFILE_INFO_MSG_ADD_CREATEACCOUNT = "Contact.addFileInfo.msg.add.createAccount";

	public static final String CONTACT_ADDFILE_INFO_MSG_FILE_VERSION = "Contact.addFileInfo.msg.file.version";

	public static final String CONTACT_ADDFILE_INFO_MSG_END = "Contact.addFileInfo.msg.end";

	/**
	 * One-file and several-file variants sit side by side, and each needs its own entry.
	 */
	public static final String CONTACT_ADDFILE_INFO_FILESHARE_ONEFILE = "Contact.addFileInfo.fileShare.oneFile";

	public static final String CONTACT_ADDFILE_INFO_FILESHARE_FILES = "Contact.addFileInfo.fileShare.files";

	/**
	 * A second subject and message pair. Unlike the pair above, these values carry no new segment.
	 */
	public static final String CONTACT_ADDFILE_INFO_FILESHARE_SUB = "Contact.addFileInfo.fileShareSub";

	public static final String CONTACT_ADDFILE_INFO_FILESHARE_MSG = "Contact.addFileInfo.fileShareMsg";

	public static final String CONTACTS_UPLOAD_CACHED_FILE = "Contacts.upload.cached.file";

	public static final String CONTACTS_CACHING_FILE = "Contacts.caching.file";

	public static final String CONTACTS_MENU_DEL_GROUP = "Contacts.menu.delGroup";

	public static final String CONTACTS_MENU_DEL_WORKSPACE = "Contacts.menu.delWorkspace";

	/**
	 * The field prefix is CONTACT_ but the value begins with Contacts, as does its partner below,
	 * so look entries up by the value.
	 */
	public static final String CONTACT_TOOLTIP_SHARE_ME = "Contacts.tooltip.share.me";

	public static final String CONTACT_TOOLTIP_SHARE_CONTACT = "Contacts.tooltip.share.contact";

	public static final String CONTACTS_MENU_DEL_CONTACT = "Contacts.menu.delContact";

	public static final String CONTACTS_TOOLTIP_DOWNLOADING = "Contacts.tooltip.downloading";

	public static final String CONTACTS_VIEW_SHARED_FILES = "Contacts.viewSharedFiles";

	/**
	 * Copy, paste and cut each have an accelerator key under Contacts.accelerator and a menu key
	 * under Contacts.menu. Keep the action word the same in both keys of an action.
	 */
	public static final String CONTACTS_ACCELERATOR_COPY = "Contacts.accelerator.copy";

	public static final String CONTACTS_MENU_COPY = "Contacts.menu.copy";

	public static final String CONTACTS_ACCELERATOR_PASTE = "Contacts.accelerator.paste";

	public static final String CONTACTS_MENU_PASTE = "Contacts.menu.paste";

	/**
	 * The field starts with CONTACTS_ while the value starts with the singular Contact segment,
	 * and the title below follows the same pattern.
	 */
	public static final String CONTACTS_PASTE_WARNING_MSG = "Contact.pasteWarning.msg";

	public static final String CONTACTS_PASTE_WARNING_TITLE = "Contact.pasteWarning.title";

	public static final String CONTACTS_SHARE_FILE = "Contacts.shareFile";

	public static final String CONTACTS_SHARE_FILES = "Contacts.shareFiles";

	public static final String CONTACTS_SHARE_FOLDER = "Contacts.shareFolder";

	/**
	 * Delete confirmation comes as title and message pairs: a Default pair here, then one pair
	 * each for contacts, groups and workspaces, all ending in delConfirm.title or delConfirm.msg.
	 */
	public static final String DEFAULT_DEL_CONFIRM_TITLE = "Default.delConfirm.title";

	public static final String DEFAULT_DEL_CONFIRM_MSG = "Default.delConfirm.msg";

	public static final String CONTACT_DEL_CONFIRM_TITLE = "Contact.delConfirm.title";

	public static final String CONTACT_DEL_CONFIRM_MSG = "Contact.delConfirm.msg";

	public static final String GROUP_DEL_CONFIRM_TITLE = "Group.delConfirm.title";

	public static final String GROUP_DEL_CONFIRM_MSG = "Group.delConfirm.msg";

	public static final String WORKSPACE_DEL_CONFIRM_TITLE = "Workspace.delConfirm.title";

	public static final String WORKSPACE_DEL_CONFIRM_MSG = "Workspace.delConfirm.msg";

	public static final String CONTACTS_ADD_CONTACT = "Contacts.add.contact";

	public static final String CONTACTS_ADD_GROUP = "Contacts.add.group";

	public static final String CONTACTS_ACCELERATOR_CUT = "Contacts.accelerator.cut";

	public static final String CONTACTS_MENU_CUT = "Contacts.menu.cut";

	/**
	 * This key has a lowercase contacts prefix, unlike the capitalised keys around it, and the
	 * case difference makes it a different string.
	 */
	public static final String CONTACTS_FILE_SHARE_INFO = "contacts.file.share.info";

	public static final String GROUP_NEW_TEXT = "Group.new.text";

	public static final String CONTACTS_ADD_BUTTON = "Contacts.addButton";

	public static final String CONTACTS_ADD_DIALOG_EMPTY_FIELD = "Contacts.add.dlg.emptyField";

	public static final String GROUP_ADD_TITLE = "Group.add.title";

	public static final String CONTACTS_ADD_TITLE = "Contacts.add.title";

	public static final String WORKSPACE_ADD_TITLE = "Workspace.add.title";

	public static final String CONTACTS_ADDCONTACT_MORE_NOTALLOWED = "Contacts.addContact.moreNotAllowed";

	/**
	 * Share-dialog keys for one file and for several files, with a shareWith key between them.
	 */
	public static final String CONTACTS_SHAREFILE_DLG_SHARE_ONEFILE = "Contacts.shareFileDlg.shareOneFile";

	public static final String CONTACTS_SHAREFILE_DLG_SHARE_WITH = "Contacts.shareFileDlg.shareWith";

	public static final String CONTACTS_SHAREFILE_DLG_SHARE_FILES = "Contacts.shareFileDlg.shareFiles";

	public static final String CONTACT_ADDFILE_INFO_LBL_DESC = "Contact.addFileInfo.lblDesc";

	public static final String CONTACT_ADDFILE_INFO_LBL_TAGS = "Contact.addFileInfo.lblTags";

	public static final String CONTACT_ADDFILE_INFO_LBL_MSG = "Contact.addFileInfo.lblMsg";

	public static final String CONTACT_DLG_MSG_SHARE = "Contact.dlgMsg.share";

	public static final String CONTACTS_SHAREFILE_DLG_SEP_TAGS = "Contacts.shareFileDlg.sepTags";

	public static final String CONTACTS_SHAREFILE_DLG_CACHE_FILE = "Conatcts.shareFileDlg.cacheFile";

	public static final String CONTACTS_NOTIFY_PERSON = "Contacts.notify.person";

	public static final String CONTACTS_NOTIFY_WORKSPACE = "Conatcts.notify.workspace";

	public static final String CONTACTS_NOTIFY_ME_PERSON_VIEWS = "Contacts.notifyMe.person.views";

	public static final String CONTACTS_NOTIFY_ME_WORKSPACE_VIEWS = "Contacts.notifyMe.workspace.views";

	public static final String CONTACTS_SHAREFILE_DLG_WHATS_NEXT = "Contacts.shareFileDlg.whatsNext";

	public static final String CONTACTS_FILESHARE_SHARER_MSG = "Contacts.fileShare.sharer.msg";

	public static final String CONTACTS_PERSON_RECEIVE_LINK = "Contacts.person.receiveLink";

	public static final String CONTACTS_WORKSPACE_RECEIVE_LINK = "Contacts.workspace.receiveLink";

	public static final String CONTACTS_NOTIFY_PICKUP = "Contacts.notify.pickUp";

	public static final String CONTACTS_NOTIFY_UPGRADE = "Contacts.notify.upgrade";

	/**
	 * Version keys for a single file and for several files, written wholly in lowercase, unlike
	 * the capitalised Contacts.shareFileDlg keys above.
	 */
	public static final String CONTACTS_SHAREFILE_DLG_VERSION_FILE = "contacts.sharefile.dlg.version.file";

	public static final String CONTACTS_SHAREFILE_DLG_VERSION_FILES = "contacts.sharefile.dlg.version.files";

	// ---------------------------------Network View--------------------------//
	public static final String CONTACTS_ADD_DLG_TITLE = "Contacts.add.dlg.title";

	/**
	 * Add-contact dialog keys share the Contacts.add.dlg prefix, while the workspace text key
	 * below uses Workspace.add.dlg instead.
	 */
	public static final String CONTACTS_ADD_DLG_MSG = "Contacts.add.dlg.msg";

	public static final String CONTACTS_ADD_DLG_TEXT = "Contacts.add.dlg.text";

	public static final String WORKSPACE_ADD_DLG_TEXT = "Workspace.add.dlg.text";

	public static final String CONTACTS_ADD_DLG_USER = "Contacts.add.dlg.user";

	public static final String CONTACTS_CANT_ADD_SELF_MSG = "Contacts.cantAddSelf.msg";

	/**
	 * Separate keys for a lookup that found no one and for an invalid email, so each case can show
	 * its own text.
	 */
	public static final String CONTACTS_ADD_DLG_NOT_FOUND = "Contacts.add.dlg.notfound";

	public static final String CONTACTS_ADD_INVALID_EMAIL = "Contacts.add.invalid.email";

	public static final String CONTACTS_ALREADY_EXIST_MSG = "Contacts.alreadyExist.msg";

	public static final String WORKSPACE_ALREADY_EXIST_MSG = "Workspace.alreadyExist.msg";

	/**
	 * Error keys for adding and removing, differing only in the add and remove segment.
	 */
	public static final String CONTACTS_ADD_UNRESOLVED_ERROR = "Contacts.add.unresolved.error";

	public static final String CONTACTS_REMOVE_UNRESOLVED_ERROR = "Contacts.remove.unresolved.error";

	/**
	 * Backup keys: one for the backup text, then a message and title pair for a backup that
	 * already exists.
	 */
	public static final String RDF_BACKUP_TEXT = "Rdf.backup.text";

	public static final String RDF_BACKUP_ALREADY_EXISTS_MSG = "Rdf.backup.alreadyExists.msg";

	public static final String RDF_BACKUP_ALREADY_EXISTS_TITLE = "Rdf.backup.alreadyExists.title";

	public static final String CONTACTS_FILTERNAME_DB_BACKUPFILE = "Contacts.filtername.dbBackupFile";

	public static final String CONTACTS_FILTERNAME_ALL_FILES = "Contacts.filtername.allFiles";

	/**
	 * The found key heads three child keys for name, id and member_since. The last one uses an
	 * underscore, unlike the camelCase segments elsewhere.
	 */
	public static final String CONTACTS_ADD_DLG_FOUND = "Contacts.add.dlg.found";

	public static final String CONTACTS_ADD_DLG_FOUND_NAME = "Contacts.add.dlg.found.name";

	public static final String CONTACTS_ADD_DLG_FOUND_ID = "Contacts.add.dlg.found.id";

	public static final String CONTACTS_ADD_DLG_FOUND_MEMBER_SINCE = "Contacts.add.dlg.found.member_since";

	/**
	 * Restore keys: a fileNotFound message and title pair, then an error triple of title, message
	 * and status.
	 */
	public static final String RDF_RESTORE_TEXT = "Rdf.restore.text";

	public static final String RDF_RESTORE_FILE_NOTFOUND_MSG = "Rdf.restore.fileNotFound.msg";

	public static final String RDF_RESTORE_FILE_NOTFOUND_TITLE = "Rdf.restore.fileNotFound.title";

	public static final String RDF_RESTORE_ERROR_TITLE = "Rdf.restore.error.title";

	public static final String RDF_RESTORE_ERROR_MESSAGE = "Rdf.restore.error.message";

	public static final String RDF_RESTORE_ERROR_STATUS = "Rdf.restore.error.status";

	/**
	 * Profile dialog keys, including one for an unknown id next to the id, name and email keys.
	 */
	public static final String CONTACTS_PROFILE_DLG_MSG = "Contacts.profileDlg.msg";

	public static final String CONTACTS_PROFILE_DLG_TITLE = "Contacts.profileDlg.title";

	public static final String CONTACTS_PROFILE_DLG_BOXCLOUD_ID = "Contacts.profileDlg.boxCloudId";

	public static final String CONTACTS_PROFILE_DLG_NAME = "Contacts.profileDlg.name";

	public static final String CONTACTS_PROFILE_DLG_EMAIL = "Contacts.profileDlg.email";

	public static final String CONTACTS_PROFILE_DLG_UNKNOWNID = "Contacts.profileDlg.unknownid";

	public static final String CONTACTS_SHARED_FILES = "Contacts.sharedFiles";

	public static final String CONTACT_PROFILE = "Contact.profile";

	/**
	 * Subject and message for a new comment, differing only in the sub and msg segment.
	 */
	public static final String FILE_NEW_COMMENT_SUB = "File.newComment.sub";

	public static final String FILE_NEW_COMMENT_MSG = "File.newComment.msg";

	public static final String BOXCLOUD_REPORT_BUG = "BoxCloud.report.bug";

	public static final String BOXCLOUD_DIALOG_TITLE = "BoxCloud.dialog.title";

	// Status

	public static final String BOXCLOUD_UI_CONN_STATUS_ONLINE = "Boxcloud.ui.conn.status.online";

	/**
	 * Connection status keys start with Boxcloud and a lowercase c, whereas BoxCloud.report.bug
	 * and BoxCloud.dialog.title use a capital C. The two spellings are different keys.
	 */
	public static final String BOXCLOUD_UI_CONN_STATUS_CONNECTING = "Boxcloud.ui.conn.status.connecting";

	public static final String BOXCLOUD_UI_CONN_STATUS_OFFLINE = "Boxcloud.ui.conn.status.offline";

	// HomePage

	public static final String BOXCLOUD_UI_WELCOME_TITLE = "Boxcloud.ui.welcome.title";

	/**
	 * The field name ends in MSG, but the value ends in Message with a capital M, unlike the msg
	 * segments used elsewhere.
	 */
	public static final String BOXCLOUD_UI_WELCOME_MSG = "Boxcloud.ui.welcome.Message";

	public static final String BOXCLOUD_UI_WIN_DESC = "Boxcloud.ui.win.desc";

	public static final String BOXCLOUD_UI_VIEW_TITLE = "Boxcloud.ui.view.title";

	public static final String BOXCLOUD_UI_WIN_GREET = "Boxcloud.ui.win.greet";

	public static final String BOXCLOUD_UI_DONTSHOWPAGE_MSG = "Boxcloud.ui.dontShowPage.msg";

	public static final String BOXCLOUD_GOTO_ACC_PAGE_MSG = "Boxcloud.goTo.accPageMsg";

	/**
	 * The value starts with lowercase boxcloud.web.swt, while the workspacePeople and dashboard
	 * keys further down start with BoxCloud.web.swt.
	 */
	public static final String BOXCLOUD_WEB_SWT_ACCOUNT_PAGE_TITLE = "boxcloud.web.swt.account.page.title";

	public static final String BOXCLOUD_PREFERENCES_FILEMENU_TEXT = "Boxcloud.preferences.fileMenu.text";

	/**
	 * Its value starts with Add rather than a Boxcloud or screen prefix.
	 */
	public static final String ADD_TO_STARTUP_MESSAGE = "Add.to.startUp.message";

	public static final String BOXCLOUD_REGISTER_ERR_MSG = "Boxcloud.register.errMsg";

	public static final String BOXCLOUD_CONNFAIL_ERR_MSG = "Boxcloud.connFail.errMsg";

	/**
	 * Subject and body keys for cancellation, using BoxCloud with a capital C and camelCase final
	 * segments.
	 */
	public static final String BOXCLOUD_CANCELATION_MSG_SUBJECT = "BoxCloud.cancelation.messageSubject";

	public static final String BOXCLOUD_CANCELATION_MSG_BODY = "BoxCloud.cancelation.messageBody";

	/**
	 * Field label keys run from save through signup.new, each under Boxcloud.label, and only the
	 * Address key capitalises its last segment.
	 */
	public static final String BOXCLOUD_LABEL_SAVE = "Boxcloud.label.save";

	public static final String BOXCLOUD_LABEL_CANCEL = "Boxcloud.label.cancel";

	public static final String BOXCLOUD_LABEL_CONN = "Boxcloud.label.conn";

	public static final String BOXCLOUD_LABEL_LOGIN = "Boxcloud.label.login";

	public static final String BOXCLOUD_LABEL_PASSWORD = "Boxcloud.label.password";

	public static final String BOXCLOUD_LABEL_ADDRESS = "Boxcloud.label.Address";

	public static final String BOXCLOUD_LABEL_ID = "Boxcloud.label.id";

	public static final String BOXCLOUD_LABEL_VERIFY = "Boxcloud.label.verify";

	/**
	 * The first and last name keys use two dot segments each, first.name and last.name, rather
	 * than one camelCase segment.
	 */
	public static final String BOXCLOUD_LABEL_FIRST_NAME = "Boxcloud.label.first.name";

	public static final String BOXCLOUD_LABEL_LAST_NAME = "Boxcloud.label.last.name";

	public static final String BOXCLOUD_LABEL_EMAIL = "Boxcloud.label.email";

	public static final String BOXCLOUD_LABEL_SIGNIN = "Boxcloud.label.signin";

	public static final String BOXCLOUD_LABEL_SIGNUP_NEW = "Boxcloud.label.signup.new";

	public static final String BOXCLOUD_PREFERENCES_PORT = "Boxcloud.preferences.port";

	/**
	 * Sign-up keys share the Boxcloud.signup prefix, with the uid and pwd descriptions and checks
	 * below the title and description.
	 */
	public static final String BOXCLOUD_SIGNUP_TITLE = "Boxcloud.signup.title";

	public static final String BOXCLOUD_SIGNUP_DESC = "Boxcloud.signup.desc";

	public static final String BOXCLOUD_SIGNUP_NEW_ACC = "Boxcloud.signup.newAcc";

	public static final String BOXCLOUD_SIGNUP_UID_DESC = "Boxcloud.signup.uid.desc";

	public static final String BOXCLOUD_SIGNUP_PWD_DESC = "Boxcloud.signup.pwd.desc";

	/**
	 * Of the two password keys, pwdVerifyMsg is one camelCase segment while pwd.notMatch is two
	 * dot segments.
	 */
	public static final String BOXCLOUD_SIGNUP_PWD_VERIFY_MSG = "Boxcloud.signup.pwdVerifyMsg";

	public static final String BOXCLOUD_SIGNUP_UID_EXIST_MSG = "Boxcloud.signup.uid.existMsg";

	public static final String BOXCLOUD_SIGNUP_PWD_NOT_MATCH = "Boxcloud.signup.pwd.notMatch";

	public static final String BOXCLOUD_SIGNUP_WEB_ADDRESS = "Boxcloud.signup.web.address";

	/**
	 * Sign-in keys for a missing user id and a missing password, followed by warning, message,
	 * remember and a different-user-id message.
	 */
	public static final String BOXCLOUD_SIGNIN_UID_MISSING = "Boxcloud.signin.uidMissing";

	public static final String BOXCLOUD_SIGNIN_PWD_MISSING = "Boxcloud.signin.pwdMissing";

	public static final String BOXCLOUD_SIGNIN_WARNING = "Boxcloud.signin.warning";

	public static final String BOXCLOUD_SIGNIN_MSG = "Boxcloud.signin.msg";

	public static final String BOXCLOUD_SIGNIN_REMEMBER = "Boxcloud.signin.remember";

	public static final String BOXCLOUD_SIGNIN_DIFF_UID_MSG = "Boxcloud.signin.diff.userId.msg";

	public static final String BOXCLOUD_UI_CONTACT_SEARCH = "BoxCloud.ui.contactSearch";

	/**
	 * Keys grouped under flatContacts for a message, a backup, removing a group and a dialog
	 * title.
	 */
	public static final String BOXCLOUD_FLAT_CONTACTS_MSG = "Boxcloud.flatContacts.msg";

	public static final String BOXCLOUD_FLAT_CONTACTS_BACKUP = "Boxcloud.flatContacts.backup";

	public static final String BOXCLOUD_FLAT_CONTACTS_REMOVE_GROUP = "Boxcloud.flatContacts.removeGroup";

	public static final String BOXCLOUD_FLAT_CONTACTS_DLG_TITLE = "Boxcloud.faltContacts.dlg.title";

	/**
	 * Workspace notification keys use a lowercase first segment. The field names say SUBJECT and
	 * BODY while the values end in sub and msg. There are two body keys, one for addContact and
	 * one for addNewContact.
	 */
	public static final String WORKSPACE_ADDCONTACT_NOTIF_SUBJECT = "workspace.addContact.notif.sub";

	public static final String WORKSPACE_ADDCONTACT_NOTIF_BODY = "workspace.addContact.notif.msg";

	public static final String WORKSPACE_ADDNEWCONTACT_NOTIF_BODY = "workspace.addNewContact.notif.msg";

	// ---about--//

	public static final String BOXCLOUD_ABOUT_DIALOG_TITLE = "BoxCloud.about.dialog.title";

	/**
	 * The about dialog title and text share the BoxCloud.about.dialog prefix.
	 */
	public static final String BOXCLOUD_ABOUT_DIALOG_TEXT = "BoxCloud.about.dialog.text";

	// -- help ----//
	public static final String BOXCLOUD_HELP_DIALOG_TITLE = "BoxCloud.help.dialog.title";

	// ---connection error-----//
	public static final String BOXCLOUD_CONNECTIONTEST_DIALOG_TITLE = "BoxCloud.connectionTest.dialog.title";

	// ----view---//

	public static final String BOXCLOUD_UI_VIEW_WORKSPACE_TITLE = "Boxcloud.ui.view.workspace.title";

	// ----website links----//

	public static final String BOXCLOUD_WEB_SWT_WORKSPACE_PEOPLE = "BoxCloud.web.swt.workspacePeople";

	/**
	 * Web keys for workspace people and the dashboard sit under BoxCloud.web.swt with a capital C.
	 */
	public static final String BOXCLOUD_WEB_SWT_DASHBOARD = "BoxCloud.web.swt.dashboard";

	// ---quit---//

	public static final String BOXCLOUD_QUIT_DIALOG_TITLE = "BoxCloud.quit.dialog.title";

	// ----Feed Properties---//

	public static final String FEED_CONTACTS_TITLE = "Feed.contacts.title";

	/**
	 * Feed titles for contacts, workspaces, their files, workspace people and file comments, each
	 * ending in .title.
	 */
	public static final String FEED_WORKSPACES_TITLE = "Feed.workspaces.title";

	public static final String FEED_CONTACT_FILES_TITLE = "Feed.contact.files.title";

	public static final String FEED_WORKSPACE_FILES_TITLE = "Feed.workspace.files.title";

	public static final String FEED_WORKSPACE_PEOPLE_TITLE = "Feed.workspace.people.title";

	public static final String FEED_CONTACTS_FILES_COMMENTS_TITLE = "Feed.contacts.files.comments.title";

	public static final String FEED_WORKSPACE_FILE_COMMMENTS_TITLE = "Feed.workspace.file.commments.title";
}
