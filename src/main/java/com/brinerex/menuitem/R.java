package com.brinerex.menuitem;

public final class R {

	public static final class drawable {

		public static final int ic_action_refresh              = 0x7f0800bb;
		public static final int ic_action_refresh_holo_dark    = 0x7f0800bc;
		public static final int ic_action_refresh_holo_light   = 0x7f0800bd;
		
	}	
	
	public static final class string {

		public static final int app_name               = 0x7f0f001f;
		public static final int refresh                = 0x7f0f00ba;
	}

	public static final class id {
		
		public static final int action_refresh         = 0x7f090029;
		
	}
	
	public static final class dimen {

		public static final int refresh_menu_item_progress_indeterminate_size  = 0x7f0700e3;		
		public static final int refresh_menu_item_size                         = 0x7f0700e4;

	}	
	
	public static final class layout {
		
		// Assigned in a static block, so this is not a compile-time constant
		public static final int menu_item_action_refresh;

		static {
			menu_item_action_refresh = 0x7f0b008c;
		}
	}
	
	
	public static final class menu {
		
		// Assigned in a static block, so these are not compile-time constants
		public static final int refresh_menu_holo_dark;
		public static final int refresh_menu_holo_light;

		static {
			refresh_menu_holo_dark  = 0x7f0c0004;
			refresh_menu_holo_light = 0x7f0c0005;
		}
		
	}	
}
