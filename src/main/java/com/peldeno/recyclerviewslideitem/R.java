package com.peldeno.recyclerviewslideitem;

public final class R {
    private R() {}

    public static final class attr {
        public static final int layoutManager = 2130968898;
        public static final int reverseLayout = 2130969079;
        public static final int spanCount = 2130969103;
        public static final int stackFromEnd = 2130969109;

        private attr() {}
    }

    public static final class dimen {
        public static final int item_touch_helper_max_drag_scroll_per_frame = 2131165386;

        private dimen() {}
    }

    public static final class id {
        public static final int imageViewLeft = 2131296477;
        public static final int imageViewRight = 2131296478;
        public static final int item_touch_helper_previous_elevation = 2131296497;
        public static final int textViewDescription = 2131296764;
        public static final int undoButton = 2131296814;
        public static final int undoDescription = 2131296815;

        private id() {}
    }

    public static final class layout {
        public static final int item_swipe = 2131492957;
        public static final int item_swipe_info = 2131492958;
        public static final int item_swipe_undo = 2131492959;

        private layout() {}
    }

    public static final class string {
        public static final int action_undo = 2131755035;

        private string() {}
    }

    public static final class style {
        public static final int UndoButtonStyle = 2131820948;

        private style() {}
    }

    public static final class styleable {
        public static final int[] RecyclerView = new int[]{16842948, 16842993, 2130968822, 2130968823, 2130968824, 2130968825, 2130968826, 2130968898, 2130969079, 2130969103, 2130969109};
        public static final int RecyclerView_android_descendantFocusability = 1;
        public static final int RecyclerView_android_orientation = 0;
        public static final int RecyclerView_fastScrollEnabled = 2;
        public static final int RecyclerView_fastScrollHorizontalThumbDrawable = 3;
        public static final int RecyclerView_fastScrollHorizontalTrackDrawable = 4;
        public static final int RecyclerView_fastScrollVerticalThumbDrawable = 5;
        public static final int RecyclerView_fastScrollVerticalTrackDrawable = 6;
        public static final int RecyclerView_layoutManager = 7;
        public static final int RecyclerView_reverseLayout = 8;
        public static final int RecyclerView_spanCount = 9;
        public static final int RecyclerView_stackFromEnd = 10;

        private styleable() {}
    }
}
