// Stand-in for the bank's file SDK: the sending side of an upload (blocks after R, file id from I).
package netbank.firm.handler;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelPromise;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.util.AttributeKey;
import netbank.firm.exception.DcfirmException;
import netbank.firm.exception.ExceptionCode;

public class DefaultResponseFileHandler extends SimpleChannelInboundHandler<ByteBuf> {
    private File sendFile;
    private int blockSize = 4096;
    private int startBlockId = 1;
    private ChannelPromise promise;

    public void setSendFile(File sendFile) {
        this.sendFile = sendFile;
    }

    public void setBlockSize(int blockSize) {
        this.blockSize = blockSize;
    }

    public void setStartBlockId(int startBlockId) {
        this.startBlockId = startBlockId;
    }

    public void setPromise(ChannelPromise promise) {
        this.promise = promise;
    }

    @Override
    protected void channelRead0(ChannelHandlerContext ctx, ByteBuf in) throws Exception {
        char type = (char) in.readByte();
        if (type == 'R') {
            byte[] data = Files.readAllBytes(sendFile.toPath());
            int id = startBlockId;
            for (int i = 0; i < data.length; i += blockSize) {
                ctx.write(ctx.alloc().buffer().writeByte('B').writeInt(id++)
                        .writeBytes(data, i, Math.min(blockSize, data.length - i)));
            }
            ctx.writeAndFlush(DefaultFileChannelInitializer.frame('E', ""));
        } else if (type == 'I') {
            ctx.channel().attr(AttributeKey.<String>valueOf("FileID")).set(in.toString(StandardCharsets.UTF_8));
            promise.trySuccess();
            ctx.close();
        } else {
            throw new DcfirmException(ExceptionCode.B214.getCode(), in.toString(StandardCharsets.UTF_8));
        }
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) {
        promise.tryFailure(new DcfirmException(ExceptionCode.C002.getCode(), "connection closed"));
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
        promise.tryFailure(cause);
        ctx.close();
    }
}
