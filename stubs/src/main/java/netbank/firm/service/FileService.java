// Stand-in for the bank's file SDK: upload of one file to proxy.host:proxy.port, returning the bank's file id.
package netbank.firm.service;

import java.io.File;
import java.util.concurrent.TimeUnit;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.util.AttributeKey;
import netbank.firm.base.SystemProperty;
import netbank.firm.exception.DcfirmException;
import netbank.firm.exception.ExceptionCode;
import netbank.firm.handler.DcfirmChannelPromise;
import netbank.firm.handler.DefaultFileChannelInitializer;
import netbank.firm.handler.DefaultResponseFileHandler;
import netbank.firm.model.UploadRequest;

public class FileService {
    public String uploadFile(String bizCode, File file) throws Exception {
        if (file == null || !file.isFile()) {
            throw new DcfirmException(ExceptionCode.C005);
        }
        SystemProperty props = SystemProperty.getInstance();
        String host = props.getProperty("proxy.host", true);
        int port = Integer.parseInt(props.getProperty("proxy.port", true));
        NioEventLoopGroup group = new NioEventLoopGroup(1);
        try {
            Channel ch = new Bootstrap().group(group).channel(NioSocketChannel.class)
                    .handler(new DefaultFileChannelInitializer()).connect(host, port).sync().channel();
            DcfirmChannelPromise promise = new DcfirmChannelPromise(ch);
            DefaultResponseFileHandler handler = new DefaultResponseFileHandler();
            handler.setSendFile(file);
            handler.setPromise(promise);
            ch.pipeline().addLast("sendFile", handler);
            ch.writeAndFlush(new UploadRequest(bizCode, file.getName()));
            if (!promise.await(120, TimeUnit.SECONDS) || !promise.isSuccess()) {
                throw new DcfirmException(ExceptionCode.B214, promise.cause());
            }
            return ch.attr(AttributeKey.<String>valueOf("FileID")).get();
        } finally {
            group.shutdownGracefully();
        }
    }
}
