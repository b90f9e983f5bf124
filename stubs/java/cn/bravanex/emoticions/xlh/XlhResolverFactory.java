/*
 * Stand-in for the emoticon keyboard's resolver of the second set (cn.bravanex.emoticions.xlh,
 * spelt so by the project; not served by any registry): shows each "[…]" code of the set as its
 * placeholder shape.
 */
package cn.bravanex.emoticions.xlh;

import cn.bravanex.emoticons.emoticons.EmoticonResolver;

public class XlhResolverFactory {

    public static EmoticonResolver create() {
        return new EmoticonResolver(XlhEmoticonUtils.getEmoticonList());
    }
}
