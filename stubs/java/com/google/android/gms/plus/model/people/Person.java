// Stand-in for Google Play Services (Google+): a person's profile.
package com.google.android.gms.plus.model.people;

import java.util.List;

public interface Person {

    interface PlacesLived {
        String getValue();
    }

    final class Gender {
        public static final int MALE = 0;
        public static final int FEMALE = 1;
        public static final int OTHER = 2;

        private Gender() {
        }
    }

    String getDisplayName();

    /** "YYYY-MM-DD". */
    String getBirthday();

    String getLanguage();

    List<PlacesLived> getPlacesLived();

    int getGender();
}
