package androidx.cardview;

public final class R {
   private R() {
   }

   public static final class attr {
      public static final int cardBackgroundColor = 2130903166;
      public static final int cardCornerRadius = 2130903167;
      public static final int cardElevation = 2130903168;
      public static final int cardMaxElevation = 2130903170;
      public static final int cardPreventCornerOverlap = 2130903171;
      public static final int cardUseCompatPadding = 2130903172;
      public static final int cardViewStyle = 2130903173;
      public static final int contentPadding = 2130903253;
      public static final int contentPaddingBottom = 2130903254;
      public static final int contentPaddingLeft = 2130903255;
      public static final int contentPaddingRight = 2130903256;
      public static final int contentPaddingTop = 2130903257;

      private attr() {
      }
   }

   public static final class color {
      public static final int cardview_dark_background = 2131034173;
      public static final int cardview_light_background = 2131034174;
      public static final int cardview_shadow_end_color = 2131034175;
      public static final int cardview_shadow_start_color = 2131034176;

      private color() {
      }
   }

   public static final class dimen {
      public static final int cardview_compat_inset_shadow = 2131099731;
      public static final int cardview_default_elevation = 2131099732;
      public static final int cardview_default_radius = 2131099733;

      private dimen() {
      }
   }

   public static final class style {
      public static final int Base_CardView = 2131755020;
      public static final int CardView = 2131755224;
      public static final int CardView_Dark = 2131755225;
      public static final int CardView_Light = 2131755226;

      private style() {
      }
   }

   public static final class styleable {
      public static final int[] CardView;
      public static final int CardView_android_minHeight = 1;
      public static final int CardView_android_minWidth = 0;
      public static final int CardView_cardBackgroundColor = 2;
      public static final int CardView_cardCornerRadius = 3;
      public static final int CardView_cardElevation = 4;
      public static final int CardView_cardMaxElevation = 5;
      public static final int CardView_cardPreventCornerOverlap = 6;
      public static final int CardView_cardUseCompatPadding = 7;
      public static final int CardView_contentPadding = 8;
      public static final int CardView_contentPaddingBottom = 9;
      public static final int CardView_contentPaddingLeft = 10;
      public static final int CardView_contentPaddingRight = 11;
      public static final int CardView_contentPaddingTop = 12;

      static {
         CardView = new int[]{16843071, 16843072, 2130903166, 2130903167, 2130903168, 2130903170, 2130903171, 2130903172, 2130903253, 2130903254, 2130903255, 2130903256, 2130903257};
      }

      private styleable() {
      }
   }
}
