package org.jalnelia.contacts;

public final class R {
	public static final class anim {
		public static final int down_from_top = 0x7f040000;
		public static final int up_from_bottom = 0x7f040001;
	}
	public static final class array {
		public static final int data_type = 0x7f070002;
		public static final int data_type_values = 0x7f070003;
		public static final int display_type = 0x7f070004;
		public static final int display_type_values = 0x7f070005;
		public static final int os_type = 0x7f070000;
		public static final int os_type_values = 0x7f070001;
	}
	public static final class attr {
	}
	public static final class dimen {
		public static final int activity_horizontal_margin = 0x7f080000;
		public static final int activity_vertical_margin = 0x7f080001;
	}
	public static final class drawable {
		public static final int de_choose_app = 0x7f020000;
		public static final int de_choose_contacts = 0x7f020001;
		public static final int de_choose_mail = 0x7f020002;
		public static final int de_send_mail = 0x7f020003;
		public static final int edit_redo = 0x7f020004;
		public static final int en_choose_app = 0x7f020005;
		public static final int en_choose_mail = 0x7f020006;
		public static final int en_send_mail = 0x7f020007;
		public static final int export = 0x7f020008;
		public static final int fabric_shirt = 0x7f020009;
		public static final int ic_contact_picture = 0x7f02000a;
		public static final int ic_launcher = 0x7f02000b;
		public static final int refresh = 0x7f02000c;
		public static final int tile = 0x7f02000d;
	}
	public static final class id {
		public static final int VersionsFeaturesFixes = 0x7f0b001e;
		public static final int action_about = 0x7f0b002a;
		public static final int action_delete = 0x7f0b0025;
		public static final int action_exit = 0x7f0b002b;
		public static final int action_export = 0x7f0b0020;
		public static final int action_files = 0x7f0b0027;
		public static final int action_help = 0x7f0b0029;
		public static final int action_importFromFile = 0x7f0b0026;
		public static final int action_mark_all_contacts = 0x7f0b0023;
		public static final int action_mark_empty_contacts = 0x7f0b0022;
		public static final int action_refresh = 0x7f0b0021;
		public static final int action_settings = 0x7f0b0028;
		public static final int action_transfer = 0x7f0b001f;
		public static final int action_unmark_all_contacts = 0x7f0b0024;
		public static final int amount = 0x7f0b000b;
		public static final int app_name = 0x7f0b0000;
		public static final int date = 0x7f0b000d;
		public static final int deleteFile = 0x7f0b002c;
		public static final int displayname = 0x7f0b0014;
		public static final int email1 = 0x7f0b0019;
		public static final int email2 = 0x7f0b001a;
		public static final int emails = 0x7f0b001b;
		public static final int enki = 0x7f0b0003;
		public static final int exportDate = 0x7f0b000a;
		public static final int help = 0x7f0b000f;
		public static final int image = 0x7f0b0013;
		public static final int infos = 0x7f0b0011;
		public static final int mailTo = 0x7f0b0001;
		public static final int marker = 0x7f0b000e;
		public static final int name = 0x7f0b0009;
		public static final int pager = 0x7f0b0006;
		public static final int pager_title_strip = 0x7f0b0007;
		public static final int path = 0x7f0b000c;
		public static final int phonenumber1 = 0x7f0b0015;
		public static final int phonenumber2 = 0x7f0b0016;
		public static final int phonenumber3 = 0x7f0b0017;
		public static final int phonenumbers = 0x7f0b0018;
		public static final int pixeden = 0x7f0b0005;
		public static final int pleaseRate = 0x7f0b0002;
		public static final int progressBar = 0x7f0b0012;
		public static final int radioButtons = 0x7f0b0010;
		public static final int spinner = 0x7f0b0008;
		public static final int terms_of_use = 0x7f0b001c;
		public static final int versionHistory = 0x7f0b001d;
		public static final int warszawianka = 0x7f0b0004;
	}
	public static final class layout {
		public static final int about = 0x7f030000;
		public static final int contacts = 0x7f030001;
		public static final int copy_chooser = 0x7f030002;
		public static final int copychooser_row = 0x7f030003;
		public static final int file_list_view = 0x7f030004;
		public static final int file_row = 0x7f030005;
		public static final int help = 0x7f030006;
		public static final int mail_chooser = 0x7f030007;
		public static final int overview = 0x7f030008;
		public static final int overview_row = 0x7f030009;
		public static final int settings = 0x7f03000a;
		public static final int terms_of_use = 0x7f03000b;
		public static final int versions_features_fixes = 0x7f03000c;
	}
	public static final class menu {
		public static final int about_menu = 0x7f0a0000;
		public static final int contacts = 0x7f0a0001;
		public static final int file_list_menu = 0x7f0a0002;
	}
	public static final class raw {
		public static final int help = 0x7f050000;
		public static final int terms_of_use = 0x7f050001;
		public static final int version_history = 0x7f050002;
	}
	public static final class string {
		public static final int Linux = 0x7f060042;
		public static final int Mac = 0x7f060041;
		public static final int VersionsFeaturesFixes = 0x7f060017;
		public static final int Windows = 0x7f060040;
		public static final int about = 0x7f06000f;
		public static final int amount = 0x7f060039;
		public static final int app_name = 0x7f060004;
		public static final int cancel = 0x7f060011;
		public static final int chooseMail = 0x7f060022;
		public static final int common_quit = 0x7f060000;
		public static final int contacts = 0x7f06002b;
		public static final int content_desc_contact_image = 0x7f060012;
		public static final int copywright = 0x7f060015;
		public static final int csv = 0x7f060032;
		public static final int delete = 0x7f06000a;
		public static final int deleteContact = 0x7f060028;
		public static final int deleteContacts = 0x7f060029;
		public static final int deleteFile = 0x7f060033;
		public static final int delete_selected_files = 0x7f060034;
		public static final int deleted = 0x7f060037;
		public static final int desc_anonymize = 0x7f060058;
		public static final int desc_auto_refresh = 0x7f06005f;
		public static final int desc_data_type = 0x7f060049;
		public static final int desc_display_devoptions = 0x7f060063;
		public static final int desc_enable_import = 0x7f060055;
		public static final int desc_filter_empty = 0x7f06004c;
		public static final int desc_image_import = 0x7f060052;
		public static final int desc_os_type = 0x7f060046;
		public static final int desc_sort = 0x7f06004f;
		public static final int desc_transfer_block = 0x7f06005c;
		public static final int desc_transfer_this = 0x7f060066;
		public static final int development = 0x7f060061;
		public static final int display = 0x7f060044;
		public static final int enki = 0x7f060018;
		public static final int eula = 0x7f060002;
		public static final int exit = 0x7f060010;
		public static final int export = 0x7f060006;
		public static final int exportDate = 0x7f060038;
		public static final int export_settings = 0x7f060043;
		public static final int exportcompleted = 0x7f06003e;
		public static final int externalStorage = 0x7f06001e;
		public static final int fileNotSent = 0x7f060021;
		public static final int files = 0x7f06000c;
		public static final int filteredContacts = 0x7f06002d;
		public static final int help = 0x7f06000e;
		public static final int image = 0x7f06001d;
		public static final int importFromFile = 0x7f06000b;
		public static final int importcompleted = 0x7f06003f;
		public static final int imported = 0x7f060036;
		public static final int key_anonymize = 0x7f060059;
		public static final int key_auto_refresh = 0x7f060060;
		public static final int key_data_type = 0x7f06004a;
		public static final int key_display_devoptions = 0x7f060064;
		public static final int key_enable_import = 0x7f060056;
		public static final int key_eula_accepted = 0x7f060001;
		public static final int key_filter_empty = 0x7f06004d;
		public static final int key_image_import = 0x7f060053;
		public static final int key_os_type = 0x7f060047;
		public static final int key_sort = 0x7f060050;
		public static final int key_transfer_block = 0x7f06005d;
		public static final int key_transfer_this = 0x7f060067;
		public static final int mailTo = 0x7f060014;
		public static final int mailcontent = 0x7f060024;
		public static final int mailheader = 0x7f060023;
		public static final int mark_all_contacts = 0x7f060008;
		public static final int mark_empty_contacts = 0x7f060007;
		public static final int names_numbers = 0x7f06002e;
		public static final int names_numbers_email = 0x7f06002f;
		public static final int names_numbers_email_image = 0x7f060030;
		public static final int no = 0x7f060027;
		public static final int noContactsSelected = 0x7f06003c;
		public static final int noFileStorage = 0x7f060035;
		public static final int noMailAccount = 0x7f060020;
		public static final int nothingToDo = 0x7f06002a;
		public static final int overview = 0x7f06001c;
		public static final int pixeden = 0x7f06001a;
		public static final int pleaseRate = 0x7f06001b;
		public static final int quit = 0x7f060003;
		public static final int refresh = 0x7f060005;
		public static final int selectedContacts = 0x7f06002c;
		public static final int sendWith = 0x7f060025;
		public static final int settings = 0x7f06000d;
		public static final int sorted = 0x7f06003b;
		public static final int text = 0x7f060031;
		public static final int thankYou = 0x7f060016;
		public static final int title_anonymize = 0x7f060057;
		public static final int title_auto_refresh = 0x7f06005e;
		public static final int title_data_type = 0x7f060048;
		public static final int title_display_devoptions = 0x7f060062;
		public static final int title_enable_import = 0x7f060054;
		public static final int title_filter_empty = 0x7f06004b;
		public static final int title_image_import = 0x7f060051;
		public static final int title_os_type = 0x7f060045;
		public static final int title_sort = 0x7f06004e;
		public static final int title_transfer_block = 0x7f06005b;
		public static final int title_transfer_this = 0x7f060065;
		public static final int transfer = 0x7f06003d;
		public static final int unableWriteData = 0x7f06001f;
		public static final int unmark_all_contacts = 0x7f060009;
		public static final int unsorted = 0x7f06003a;
		public static final int version = 0x7f060013;
		public static final int warszawianka = 0x7f060019;
		public static final int wifitransfer = 0x7f06005a;
		public static final int yes = 0x7f060026;
	}
	public static final class style {
		public static final int AppBaseTheme = 0x7f090000;
		public static final int AppTheme = 0x7f090001;
	}
}
