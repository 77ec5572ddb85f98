// Stand-in for the bank's file SDK: the promise a file transfer completes.
package netbank.firm.handler;

import io.netty.channel.Channel;
import io.netty.channel.DefaultChannelPromise;

public class DcfirmChannelPromise extends DefaultChannelPromise {
    public DcfirmChannelPromise(Channel channel) {
        super(channel);
    }
}
