package protect.strings.runtime.core.cipher.decoder;

/**
 * Stand-in for the string-protection runtime, which no registry serves. It decodes nothing: the
 * protected strings stay hidden, and each one reads as a colour code made from its cipher text
 * alone ("#" and six hex digits), stable and distinct per string, so that labels, preference keys,
 * file names and Color.parseColor all accept it.
 */
public final class StringDecoder {

    private StringDecoder() {}

    public static String decode(String cipher, String key) {
        return String.format("#%06x", cipher.hashCode() & 0xffffff);
    }
}
