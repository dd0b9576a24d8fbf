package cn.jpush.android.service;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.DownloadException;
import cn.jpush.android.data.PushMessage;
import cn.jpush.android.util.FileNameHelper;
import cn.jpush.android.util.FileVerifier;
import cn.jpush.android.util.Logger;
import cn.jpush.android.util.PathResolver;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * 富媒体下载器 说明： <br/>
 * 下载过程使用标准的HTTP状态码 200 表示成功 <br/>
 * 206 表示部分数据 404 表示资源未找到 416 表示断点错误 <br/>
 * 回调的错误码为： 1 表示下载被取消 2 表示下载失败 3 表示资源未找到
 */
@SuppressWarnings("deprecation")
public final class ResourceDownloader {

  private final static String[] strings;
  public static boolean ready;
  static {
    String str = "";
    int stage = -1;
    int index = 0;
    final String[] decodedStrings = new String[25];
    decode:
    while (true) {
      char[] chars = str.toCharArray();
      final int size = chars.length;
      int position = 0;
      // each character is XOR-ed with a key that cycles every five positions
      while (position < size) {
        int mask = position % 5;
        int key = mask != 0 ? (mask != 1 ? (mask != 2 ? (mask != 3 ? 0x6f : 90)
            : 32) : 48) : 80;
        chars[position] = (char) (chars[position] ^ key);
        position++;
      }
      String decoded = new String(chars).intern();
      switch (stage) {
      default:
        decodedStrings[index] = decoded;
        str = "";
        stage = 0x00;
        index = 0x01;
        break;
      case 0x00:
        decodedStrings[index] = decoded;
        str = "";
        stage = 0x01;
        index = 0x02;
        break;
      case 0x01:
        decodedStrings[index] = decoded;
        str = "";
        stage = 0x02;
        index = 0x03;
        break;
      case 0x02:
        decodedStrings[index] = decoded;
        str = "";
        stage = 0x03;
        index = 0x04;
        break;
      case 0x03:
        decodedStrings[index] = decoded;
        str = "";
        stage = 0x04;
        index = 0x05;
        break;
      case 0x04:
        decodedStrings[index] = decoded;
        str = "";
        stage = 0x05;
        index = 0x06;
        break;
      case 0x05:
        decodedStrings[index] = decoded;
        str = "";
        stage = 0x06;
        index = 0x07;
        break;
      case 0x06:
        decodedStrings[index] = decoded;
        str = "";
        stage = 0x07;
        index = 0x08;
        break;
      case 0x07:
        decodedStrings[index] = decoded;
        str = "";
        stage = 0x08;
        index = 0x09;
        break;
      case 0x08:
        decodedStrings[index] = decoded;
        str = "";
        stage = 0x09;
        index = 0x0a;
        break;
      case 0x09:
        decodedStrings[index] = decoded;
        str = "";
        stage = 0x0a;
        index = 0x0b;
        break;
      case 0x0a:
        decodedStrings[index] = decoded;
        str = "";
        stage = 0x0b;
        index = 0x0c;
        break;
      case 0x0b:
        decodedStrings[index] = decoded;
        str = "";
        stage = 0x0c;
        index = 0x0d;
        break;
      case 0x0c:
        decodedStrings[index] = decoded;
        str = "";
        stage = 0x0d;
        index = 0x0e;
        break;
      case 0x0d:
        decodedStrings[index] = decoded;
        index = 0x0f;
        str = "";
        stage = 0x0e;
        break;
      case 0x0e:
        decodedStrings[index] = decoded;
        index = 0x10;
        stage = 0x0f;
        str = "";
        break;
      case 0x0f:
        decodedStrings[index] = decoded;
        index = 0x11;
        stage = 0x10;
        str = "";
        break;
      case 0x10:
        decodedStrings[index] = decoded;
        index = 0x12;
        stage = 0x11;
        str = "";
        break;
      case 0x11:
        decodedStrings[index] = decoded;
        index = 0x13;
        stage = 0x12;
        str = "";
        break;
      case 0x12:
        decodedStrings[index] = decoded;
        index = 0x14;
        stage = 0x13;
        str = "";
        break;
      case 0x13:
        decodedStrings[index] = decoded;
        index = 0x15;
        stage = 0x14;
        str = "";
        break;
      case 0x14:
        decodedStrings[index] = decoded;
        index = 0x16;
        stage = 0x15;
        str = "";
        break;
      case 0x15:
        decodedStrings[index] = decoded;
        index = 0x17;
        stage = 0x16;
        str = "";
        break;
      case 0x16:
        decodedStrings[index] = decoded;
        index = 0x18;
        stage = 0x17;
        str = "";
        break;
      case 0x17:
        decodedStrings[index] = decoded;
        break decode;
      }
    }
    strings = decodedStrings;
    ready = true;
  }

  private Bundle prefs;
  TimeoutHandler timeoutHandler = null;
  long downloadedBytes = 0;
  long totalBytes = 0;
  public boolean cancelled = false;

  /**
   * 判断一个下载错误是否有可能会重试
   * 
   * @param code 错误码
   */
  public static boolean isRetryable(int code) {
    return (2 == code || 3 == code);
  }

  /**
   * 构造方法
   * 
   * @param context 上下文环境
   * @param message 要下载的消息
   * @param extras 持久化数据
   * @param listener 下载完成回调
   */
  public ResourceDownloader(Context context, PushMessage message,
      Bundle extras, DownloadListener listener, int timeout) {
    Logger.verbose();
    cancelled = false;
    prefs = extras;
    int retries = 0;
    // 创建一个超时处理器
    timeoutHandler = new TimeoutHandler(this, context.getMainLooper(), listener);
    timeoutHandler.sendEmptyMessageDelayed(0, 2000);
    while (ready) {
      if (cancelled) {
        Logger.info();
        timeoutHandler.removeCallbacksAndMessages(null);
        listener.onFailure(1);
        return;
      }
      if (message.retryLimit == 0) {
        Logger.warn();
        if (listener != null) {
          cancelled = true;
          DownloadService.pending.remove(message);
          timeoutHandler.removeCallbacksAndMessages(null);
          listener.onFailure(2);
          return;
        }
        return;
      }
      // 3秒重试，一共重试三次
      if (retries < 3) {
        int rst = downloadOnce(context, listener, message);
        // 每次尝试后都要减掉1
        message.retryLimit--;
        if (-1 == rst) {
          new StringBuilder(strings[2]).append(message.retryLimit).toString();
          Logger.debug();
        } else if (0 == rst) {
          new StringBuilder(strings[0]).append(message.retryLimit).toString();
          Logger.debug();
        } else if (1 == rst) {
          Logger.debug();
          // success
          timeoutHandler.removeCallbacksAndMessages(null);
          cancelled = true;
          return;
        } else if (2 == rst) {
          // 下载不完全
          new StringBuilder(strings[1]).append(message.retryLimit).toString();
          Logger.debug();
          // 重试3次
          ++retries;
          continue;
        } else if (-3 == rst) {
          // 资源不存在
          cancelled = true;
          DownloadService.pending.remove(message);
          timeoutHandler.removeCallbacksAndMessages(null);
          listener.onFailure(3);
          return;
        } else {
          Logger.debug();
          cancelled = true;
          DownloadService.pending.remove(message);
          timeoutHandler.removeCallbacksAndMessages(null);
          listener.onFailure(2);
          return;
        }
      } else {
        Logger.warn();
        // 3次失败
        if (listener != null) {
          cancelled = true;
          DownloadService.pending.remove(message);
          timeoutHandler.removeCallbacksAndMessages(null);
          listener.onFailure(2);
        }
        return;
      }
      // 3秒重试
      try {
        Thread.sleep(3000L);
      } catch (InterruptedException e) {
        // continue
      }
    }
    Logger.info();
    timeoutHandler.removeCallbacksAndMessages(null);
    cancelled = true;
    listener.onFailure(1);
  }

  /**
   * 获取重试下载的上限
   * 
   * @param size 文件大小
   * @return 重试下载次数（会做1.1被处理哈哈）
   */
  private static int retryLimitFor(final long size) {
    long unit = 10 * 1024 * 1024; // Retry ten times for every 10MB.
    long count = size / unit;
    double limit = (count < 1 ? 10 : ((count > 5) ? 50 : count * 10));
    limit *= 1.1; // 给点富余量哦~
    return (int) limit;
  }

  /**
   * 执行一次下载尝试 用例：<br/>
   * 第一次下载文件，没有片文件，也没有本地文件<br/>
   * 第一次下载文件，有片文件，但是没有本地文件（也就是app死在下载中） <br/>
   * 第n次下载文件，有本地文件的为全文件下载 (校验后删除重下) <br/>
   * 第n次下载，有本地文件的为部分文件下载 <br/>
   * 
   * @param context 上下文
   * @param listener 下载回调
   * @param message 消息信息
   * @return 下载尝试结果
   */
  private int downloadOnce( Context context, DownloadListener listener,  PushMessage message) {
    String mediaurl = message.getContentUrl();
    String displayText = message.getTrimmedText();
    long size = 0; // for remote file
    String path = "";
    String fileName = "";
    if (message.isPopupKind()) {
      path = PathResolver.getPopupDir(context);
      fileName = message.msgId + strings[14];
    } else if (message.isBannerKind()) {
      path = PathResolver.getBannerDir(context);
      fileName = message.msgId;
    } else if (message.isTriggered()) {
      path = PathResolver.getTriggeredDir(context, message.msgId);
      fileName = message.msgId + FileNameHelper.getSuffix(message.getContentUrl());
    }
    //检查是否为null等
    if (TextUtils.isEmpty(mediaurl) || TextUtils.isEmpty(path) || TextUtils.isEmpty(fileName)) {
      new StringBuilder(strings[9]).append(mediaurl).append(strings[5])
          .append(path).append(strings[8]).append(fileName).toString();
      Logger.error();
      return -2;
    }
    new StringBuilder(strings[7]).append(mediaurl).append(strings[17])
        .append(path).append(strings[10]).append(fileName).toString();
    Logger.info();
    // create dirs
    File dir = new File(path);
    if (!dir.isDirectory()) {
      dir.mkdirs();
    }
    final long total = prefs.getLong(mediaurl, -1);
    long received = 0;
    // 片文件未找到，判定是否下载过这个文件（本地有这个文件就判定为下载过这个文件）
    HttpResponse response = null;
    if (total <= 0) {
      // 本地资源文件
      File local = new File(path, fileName);
      if (!local.exists() || local.length() <= 0) {
        Logger.verbose();
        // 构造http get请求
        final HttpGet g = buildRequest(mediaurl, -1);
        final DefaultHttpClient c = createHttpClient();
        BufferedInputStream i = null;
        FileOutputStream f = null;
        BufferedOutputStream o = null;
        InputStream in = null;
        HttpEntity e = null;
        try {
          response = c.execute(g);
          // handle response
          if (response != null) {
            int code = response.getStatusLine().getStatusCode();
            switch (code) {
              case 200: // OK
                break;
              case 404:
                new StringBuilder(strings[12]).append(mediaurl).toString();
                Logger.debug();
                return -3;
              default:
                new StringBuilder(strings[6]).append(code).toString();
                Logger.warn();
                return -2; // won't retry
            }
            e = response.getEntity();
          } else {
            Logger.warn();
            return 0;
          }
          //这里处理确定文件大小
          if (e.isStreaming()) {
            // save size of this file to preferences
            size = getContentLength(response);
            prefs.putLong(mediaurl, size);
            message.retryLimit = retryLimitFor(size);
            in = e.getContent();
          } else {
            Logger.error();
            return -2; // won't retry
          }
          //这里处理输入流
          if (in != null) {
            i = new BufferedInputStream(in);
          } else {
            Logger.warn();
            return 0;
          }
          //这里处理文件创建
          local.delete();
          local.createNewFile();
          f = new FileOutputStream(local);
          o = new BufferedOutputStream(f);
          byte[] buf = new byte[1024];
          int len;
          while ( ( len = i.read(buf) ) != -1) {
            if (cancelled) {
              Logger.warn();
              throw new DownloadException(strings[15]);
            }
            o.write(buf, 0, len);
            downloadedBytes = received += len;
            totalBytes = size;
          }
          o.flush();
          // 文件大小要一致，不然就是不对
          if (local.length() == size && FileVerifier.verify(displayText, local)) {
            prefs.remove(mediaurl);
            if (listener != null) {
              listener.onDownloaded(local.getAbsolutePath(), false);
            }
            return 1; // success;
          }
          // 校验失败
          Logger.warn();
          if (local.delete()) {
            return 2; // broken, retry limit +1
          } else {
            Logger.error();
            return -2; // broken, no retry
          }
        } catch (NumberFormatException e1) {
          Logger.logException();
          return -2;
        } catch (ClientProtocolException e1) {
          Logger.logException();
          return -2;
        } catch (IllegalStateException e1) {
          Logger.logException();
          return -2;
        } catch (FileNotFoundException e1) {
          Logger.logException();
          return -2;
        } catch (IOException e1) {
          Logger.logIoException();
          return -1;
        } catch (DownloadException e1) {
          Logger.logDownloadException();
          return -2; // broken, no retry
        } finally {
          closeAll(in,i,f,o,e);
          c.getConnectionManager().shutdown();
        }
      } else if (local.length() > 0) {
        Logger.verbose();
        //首先从服务器获取文件大小，以校验文件是否正确
        final HttpGet g = buildRequest(mediaurl, -1);
        final DefaultHttpClient c = createHttpClient();
        try {
          response = c.execute(g);
          long remoteSize = getContentLength(response);
          if (local.length() == remoteSize
              && FileVerifier.verify(displayText, local)) {
            Logger.debug();
            if (listener != null) {
              listener.onDownloaded(local.getAbsolutePath(), true);
            }
            return 1;
          }
          new StringBuilder(strings[11]).append(local.length())
          .append(strings[13]).append(remoteSize).toString();
          Logger.info();
          if (!local.delete()) {
            Logger.error();
            return -2; // broken, no retry
          }
          return 2; // broken, retry limit+1
        } catch (ClientProtocolException e) {
          Logger.logException();
          return -2;
        } catch (IOException e) {
          Logger.logIoException();
          return -1;
        } catch (DownloadException e) {
          Logger.logDownloadException();
          return -2; // broken, no retry
        } finally {
          c.getConnectionManager().shutdown();
        }
      } else {
        Logger.error();
        return -2;
      }
    }
    // 已知文件总大小，进行断点续传
    Logger.info();
    File target = new File(path, fileName);
    boolean found = target.exists();
    Logger.verbose();
    // 如果没有本地资源文件（不存在里面有片文件的情况），那么这项为0
    long start = 0;
    if (found) {
      start = target.length();
    } else {
      // 不管看到啥，先把文件生成出来再说
      try {
        target.createNewFile();
      } catch (IOException e) {
        Logger.logException();
        return -2; // won't retry
      }
    }
    new StringBuilder(strings[16]).append(start).toString();
    Logger.info();
    if (message.retryLimit == -1) {
      // 第一次重试，那么就根据目标文件大小来确定重试次数
      Logger.debug();
      message.retryLimit = retryLimitFor(total);
    }
    HttpGet g = buildRequest(mediaurl, start);
    DefaultHttpClient c = createHttpClient();
    // 打开目标文件并且把下载的文件写进去
    FileOutputStream f = null;
    BufferedOutputStream o = null;
    BufferedInputStream i = null;
    InputStream in = null;
    HttpEntity e = null;
    try {
      response = c.execute(g);
      if (response != null) {
        int code = response.getStatusLine().getStatusCode();
        switch (code) {
          case 206: // fully or partially downloaded
          case 200:
            break;
          case 404:
            new StringBuilder(strings[12]).append(mediaurl).toString();
            Logger.debug();
            return -3;
          case 416: // illegal range
            Logger.error();
            prefs.remove(mediaurl);
            if (!target.delete()) {
              Logger.error();
            }
            return 0;
          default:
            new StringBuilder(strings[6]).append(code).toString();
            Logger.warn();
            return -2; // won't retry
        }
        e = response.getEntity();
      } else {
        Logger.warn();
        return 0;
      }
      if (e.isStreaming()) {
        if ((getContentLength(response) + start) == total) {
          in = e.getContent();
        } else {
          Logger.error();
          prefs.remove(mediaurl);
          if (!target.delete()) {
            Logger.error();
          }
          return 0; // retry directly
        }
      } else {
        Logger.error();
        return -2; // won't retry
      }
      if (in != null) {
        i = new BufferedInputStream(in);
      } else {
        Logger.warn();
        return 0;
      }
      //打开文件
      f = new FileOutputStream(target, true);
      o = new BufferedOutputStream(f);
      byte[] buf = new byte[1024];
      int len;
      // 写文件
      while ((len = i.read(buf)) != -1) {
        if (cancelled) {
          Logger.warn();
          throw new DownloadException(strings[15]);
        }
        o.write(buf, 0, len);
        downloadedBytes = start += len;
        totalBytes = total;
      }
      o.flush();
      Logger.debug();
      // 文件大小要一致，不然就是不对
      if (target.length() == total && FileVerifier.verify(displayText, target)) {
        prefs.remove(mediaurl);
        if (listener != null) {
          listener.onDownloaded(target.getAbsolutePath(), false);
        }
        return 1; // success;
      }
      Logger.warn();
      if (target.delete()) {
        return 2; // broken, retry limit +1
      } else {
        Logger.error();
        return -2; // broken, no retry
      }
    } catch (NumberFormatException e1) {
      Logger.logException();
      return -2;
    } catch (ClientProtocolException e1) {
      Logger.logException();
      return -2;
    } catch (IllegalStateException e1) {
      Logger.logException();
      return -2;
    } catch (FileNotFoundException e1) {
      Logger.logException();
      return -2;
    } catch (IOException e1) {
      Logger.logIoException();
      return -1;
    } catch (DownloadException e1) {
      Logger.logDownloadException();
      return -2; // broken, no retry
    } finally {
      closeAll(in,i,f,o,e);
      c.getConnectionManager().shutdown();
    }
  }
  
  private static long getContentLength(HttpResponse response) throws DownloadException {
    Header header = response.getFirstHeader(strings[4]);
    long size = header == null ? -1 : Long.valueOf(header.getValue());
    if (size <= 0) {
      // no length (e.g. chunked) or an empty file: won't retry directly
      throw new DownloadException(strings[3]);
    }
    return size;
  }

  private static HttpGet buildRequest(String url, long start) {
    HttpGet request = new HttpGet(url);
    request.addHeader(strings[23], strings[24]);
    request.addHeader(strings[19], strings[20]);
    if (start >= 0) {
      request.addHeader(strings[22], strings[21] + start + "");
    }
    return request;
  }

  private static DefaultHttpClient createHttpClient() {
    final BasicHttpParams p = new BasicHttpParams();
    HttpProtocolParams.setVersion(p,
        HttpVersion.HTTP_1_1);
    HttpProtocolParams.setContentCharset(p,
        strings[18]);
    HttpConnectionParams.setTcpNoDelay(p, true);
    HttpConnectionParams.setConnectionTimeout(p, 30000);
    HttpConnectionParams.setSoTimeout(p, 30000);
    return new DefaultHttpClient(p);
  }
  
  private static void closeAll(InputStream in,BufferedInputStream i,FileOutputStream f,BufferedOutputStream o,HttpEntity e){
    if (o != null) {
      try {
        o.close();
      } catch (IOException e1) {
        // we don't care if stream failed to close
      }
    }
    if (f != null) {
      try {
        f.close();
      } catch (IOException ignore) {
        // we don't care if stream failed to close
      }
    }
    if (i != null) {
      try {
        i.close();
      } catch (IOException e1) {
        // we don't care if stream failed to close
      }
    }
    if (in != null) {
      try {
        in.close();
      } catch (IOException e1) {
        // we don't care if stream failed to close
      }
    }
    if (e != null) {
      // if entity is not completely consumed, pending resources will not be released.
      try {
        e.consumeContent();
      } catch (IOException e1) {
        // we don't care if entity failed to be consumed
      }
    }
  }
}
