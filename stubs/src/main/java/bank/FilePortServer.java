// Stand-in for the bank front-end's file port: the SDK's frame upload and HTTP POST /upload on one port.
package bank;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.handler.codec.ByteToMessageDecoder;
import io.netty.handler.codec.http.DefaultFullHttpResponse;
import io.netty.handler.codec.http.FullHttpRequest;
import io.netty.handler.codec.http.FullHttpResponse;
import io.netty.handler.codec.http.HttpHeaderNames;
import io.netty.handler.codec.http.HttpObjectAggregator;
import io.netty.handler.codec.http.HttpResponseStatus;
import io.netty.handler.codec.http.HttpServerCodec;
import io.netty.handler.codec.http.HttpVersion;
import io.netty.handler.codec.http.multipart.DefaultHttpDataFactory;
import io.netty.handler.codec.http.multipart.FileUpload;
import io.netty.handler.codec.http.multipart.HttpPostRequestDecoder;
import io.netty.handler.codec.http.multipart.InterfaceHttpData;
import netbank.firm.handler.DefaultFileChannelInitializer;
import netbank.firm.handler.DefaultRequestFileHandler;

/**
 * Serves uploads on one loopback port, where the first four bytes of each connection pick either
 * an HTTP pipeline for POST /upload or the SDK's frame handlers; both paths store the bytes
 * through Bank.putFile and hand back the id it returns.
 */
public class FilePortServer {
    private final Bank bank;
    private EventLoopGroup group;
    private Channel channel;

    public FilePortServer(Bank bank) {
        this.bank = bank;
    }

    /** Listens on 127.0.0.1:port (0 = any free port) and returns the bound port. */
    public int start(int port) {
        group = new NioEventLoopGroup();
        channel = new ServerBootstrap().group(group).channel(NioServerSocketChannel.class)
                .childHandler(new ChannelInitializer<Channel>() {
                    @Override
                    protected void initChannel(Channel ch) {
                        ch.pipeline().addLast(new Sniffer());
                    }
                }).bind("127.0.0.1", port).syncUninterruptibly().channel();
        return ((InetSocketAddress) channel.localAddress()).getPort();
    }

    public void stop() {
        if (group != null) {
            channel.close().syncUninterruptibly();
            group.shutdownGracefully();
        }
    }

    /** Picks HTTP when the connection starts with "POST", else the SDK's frames. */
    private class Sniffer extends ByteToMessageDecoder {
        @Override
        protected void decode(ChannelHandlerContext ctx, ByteBuf in, List<Object> out) {
            // Fewer than four bytes cannot be sniffed yet, so returning leaves them buffered until
            // more arrive.
            if (in.readableBytes() < 4) {
                return;
            }
            ChannelPipeline p = ctx.pipeline();
            if ("POST".equals(in.toString(in.readerIndex(), 4, StandardCharsets.US_ASCII))) {
                p.addLast(new HttpServerCodec(), new HttpObjectAggregator(16 << 20), new HttpUpload());
            } else {
                p.addLast(new DefaultFileChannelInitializer(), new DefaultRequestFileHandler() {
                    @Override
                    protected String save(String fileName, byte[] content) {
                        return bank.putFile(fileName, content);
                    }
                });
            }
            // When the sniffer is removed, ByteToMessageDecoder passes its buffered bytes on to
            // the handlers just added, so the first request is not lost.
            p.remove(this);
        }
    }

    private class HttpUpload extends SimpleChannelInboundHandler<FullHttpRequest> {
        @Override
        protected void channelRead0(ChannelHandlerContext ctx, FullHttpRequest req) throws Exception {
            HttpPostRequestDecoder decoder = new HttpPostRequestDecoder(new DefaultHttpDataFactory(false), req);
            String body = "";
            try {
                InterfaceHttpData file = req.uri().startsWith("/upload") ? decoder.getBodyHttpData("file") : null;
                if (file instanceof FileUpload) {
                    String id = bank.putFile(((FileUpload) file).getFilename(), ((FileUpload) file).get());
                    body = "<FOX><FILE_INFO><FILE_ID>" + id + "</FILE_ID></FILE_INFO></FOX>";
                }
            } finally {
                decoder.destroy();
            }
            // A path other than /upload, or a request without a "file" upload part, gives 400 with
            // an empty body.
            HttpResponseStatus status = body.isEmpty() ? HttpResponseStatus.BAD_REQUEST : HttpResponseStatus.OK;
            FullHttpResponse res = new DefaultFullHttpResponse(HttpVersion.HTTP_1_1, status,
                    Unpooled.copiedBuffer(body, StandardCharsets.UTF_8));
            res.headers().set(HttpHeaderNames.CONTENT_TYPE, "text/xml; charset=UTF-8")
                    .set(HttpHeaderNames.CONNECTION, "close")
                    .setInt(HttpHeaderNames.CONTENT_LENGTH, res.content().readableBytes());
            ctx.writeAndFlush(res).addListener(ChannelFutureListener.CLOSE);
        }

        @Override
        public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
            ctx.close();
        }
    }
}
