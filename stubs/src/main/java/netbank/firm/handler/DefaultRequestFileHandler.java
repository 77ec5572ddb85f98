// Stand-in for the bank's file SDK: the receiving side of a transfer (U, blocks in order, E), saved into path.
package netbank.firm.handler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelPromise;
import io.netty.channel.SimpleChannelInboundHandler;
import netbank.firm.exception.DcfirmException;
import netbank.firm.exception.ExceptionCode;

public class DefaultRequestFileHandler extends SimpleChannelInboundHandler<ByteBuf> {
    private String path;
    private ChannelPromise promise;
    private String name;
    private int next = -1;
    private final ByteArrayOutputStream data = new ByteArrayOutputStream();

    public void setPath(String path) {
        this.path = path;
    }

    public void setPromise(ChannelPromise promise) {
        this.promise = promise;
    }

    @Override
    protected void channelRead0(ChannelHandlerContext ctx, ByteBuf in) throws Exception {
        char type = (char) in.readByte();
        if (type == 'U' && name == null) {
            String text = in.toString(StandardCharsets.UTF_8);
            name = text.substring(text.indexOf('\n') + 1);
            ctx.writeAndFlush(DefaultFileChannelInitializer.frame('R', ""));
        } else if (type == 'B' && name != null && (next < 0 || in.getInt(in.readerIndex()) == next)) {
            next = in.readInt() + 1;
            in.readBytes(data, in.readableBytes());
        } else if (type == 'E' && next >= 0) {
            ctx.writeAndFlush(DefaultFileChannelInitializer.frame('I', save(name, data.toByteArray())))
                    .addListener(ChannelFutureListener.CLOSE);
        } else {
            throw new DcfirmException(ExceptionCode.B214.getCode(), "unexpected frame " + type);
        }
    }

    // Keeps the received file and returns its id (the bank stand-in overrides it).
    protected String save(String fileName, byte[] content) throws Exception {
        Files.write(new File(path, new File(fileName).getName()).toPath(), content);
        promise.trySuccess();
        return fileName;
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
        if (promise != null) {
            promise.tryFailure(cause);
        }
        ctx.writeAndFlush(DefaultFileChannelInitializer.frame('X', String.valueOf(cause.getMessage())))
                .addListener(ChannelFutureListener.CLOSE);
        ctx.pipeline().remove(this);
    }
}
