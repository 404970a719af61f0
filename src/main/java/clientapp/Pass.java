package clientapp;

import java.security.SecureRandom;
import java.util.Random;

/**
 * Генератор паролей Должен генерировать пароли в указанном диапазоне В пароле
 * должны быть символы цифр 0-9, маленькие и большие буквы a-z.
 *
 */
public class Pass {

    /*
     * @param min - минимальное количество символов пароля
     * @param max - максимальное количество символов пароля     
     * 
     * @return - пароль
     */
    public static String generate(int min, int max) {
        String pass = "";
        Random rand = new SecureRandom();

        // Length is uniform over min..max inclusive, so generate(4, 16) gives 4 to 16 characters.
        // If max is below min, nextInt throws IllegalArgumentException.
        int length = min + rand.nextInt(max - min + 1); //длина пароля

        for (int i = 0; i < length; i++) {
            int random_num;
            int range = 10;
            int start = 0;
            // Each class is equally likely, so a given digit appears with chance 1/30 per
            // character and a given letter with chance 1/78.
            switch (rand.nextInt(3)) {
                case 0:
                    range = 10;
                    start = 48; //num 0 - 9
                    break;
                case 1:
                    range = 26;
                    start = 97; //smal
                    break;
                case 2:
                    range = 26;
                    start = 65; //big letter
                    break;
            }

            random_num = rand.nextInt(range);
            char random_char = ((char) (start + random_num));
            pass += random_char;
        }

        return pass;
    }

}
