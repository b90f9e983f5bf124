/*
 * Stand-in for the emoticon keyboard's default resolver (cn.bravanex.emoticons, not served by any
 * registry): sizes the default set's emoji to the line height.
 */
package cn.bravanex.emoticons.def;

import cn.bravanex.emoticons.emoticons.EmoticonResolver;

public class DefResolverFactory {

    public static EmoticonResolver create() {
        return new EmoticonResolver(DefEmoticonUtils.getEmoticonList());
    }
}
