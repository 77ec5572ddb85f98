// Stand-in for the bank's file SDK: the frame codec of the file port, shared with the bank stand-in.
// A frame is a 4-byte length, then one type byte and its body:
// U "bizCode\nfileName", R (ready), B int blockId + bytes, E (end), I fileId, X error text.
package netbank.firm.handler;

import java.nio.charset.StandardCharsets;
import java.util.List;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.handler.codec.LengthFieldBasedFrameDecoder;
import io.netty.handler.codec.LengthFieldPrepender;
import io.netty.handler.codec.MessageToMessageEncoder;
import netbank.firm.model.UploadRequest;

public class DefaultFileChannelInitializer extends ChannelInitializer<Channel> {
    @Override
    protected void initChannel(Channel ch) {
        ch.pipeline().addLast(new LengthFieldBasedFrameDecoder(65536, 0, 4, 0, 4), new LengthFieldPrepender(4),
                new MessageToMessageEncoder<UploadRequest>() {
                    @Override
                    protected void encode(ChannelHandlerContext ctx, UploadRequest r, List<Object> out) {
                        out.add(frame('U', r.bizCode + "\n" + r.fileName));
                    }
                });
    }

    public static ByteBuf frame(char type, String text) {
        ByteBuf buf = Unpooled.buffer().writeByte(type);
        buf.writeCharSequence(text, StandardCharsets.UTF_8);
        return buf;
    }
}
