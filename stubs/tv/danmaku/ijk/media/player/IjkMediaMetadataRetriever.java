// Stand-in for ijkplayer (not served, no native code): IjkTranscoder only locks on this class while it loads its
// native libraries; there is no native metadata retriever.
package tv.danmaku.ijk.media.player;

public class IjkMediaMetadataRetriever {
}
