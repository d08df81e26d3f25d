// Stand-in for the Bukkit API (see README): only the colours and calls the plug-ins use.
package org.bukkit;

public enum ChatColor {
    RED('c'), GOLD('6'), AQUA('b'), GREEN('a'), ITALIC('o'), BOLD('l');

    private final char code;

    ChatColor(char code){
        this.code = code;
    }

    @Override
    public String toString(){
        return "\u00a7" + code;
    }

    // Turns altChar followed by a colour or format code into the section sign and that code.
    public static String translateAlternateColorCodes(char altChar, String text){
        char[] chars = text.toCharArray();
        for(int i = 0; i + 1 < chars.length; i++){
            char next = Character.toLowerCase(chars[i + 1]);
            if(chars[i] == altChar && "0123456789abcdefklmnor".indexOf(next) >= 0){
                chars[i] = '\u00a7';
                chars[i + 1] = next;
            }
        }
        return new String(chars);
    }
}
